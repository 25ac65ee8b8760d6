/* Stand-in for the library's saved-state provider: the night mode the activity ran in. */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class v2 {
    private final Activity activity;

    public v2(Activity activity) {
        this.activity = activity;
    }

    public Bundle a() {
        Bundle state = new Bundle();
        state.putInt("uiMode", activity.getResources().getConfiguration().uiMode);
        return state;
    }
}
