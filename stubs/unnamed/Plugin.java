/* Stand-in for the framework's plugin base class: lifecycle hooks that plugins may override. */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class Plugin {
    Bridge bridge;

    public Context getContext() {
        return bridge.a;
    }

    /** True: the annotation declares no permissions, so none that are required is missing. */
    public boolean hasRequiredPermissions() {
        return true;
    }

    /** False: the annotation declares no permissions. */
    public boolean hasDefinedRequiredPermissions() {
        return false;
    }

    /** The options of the bridge's last call, or null when there is none. */
    public Bundle saveInstanceState() {
        PluginCall call = bridge.y;
        if (call == null) {
            return null;
        }
        Bundle state = new Bundle();
        state.putString("options", call.getData().toString());
        return state;
    }

    public void restoreState(Bundle state) {
    }

    public void handleOnStart() {
    }

    public void handleOnRestart() {
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }

    public void handleOnStop() {
    }

    public void handleOnDestroy() {
    }

    public void handleOnNewIntent(Intent intent) {
    }

    public void handleOnConfigurationChanged(Configuration configuration) {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
