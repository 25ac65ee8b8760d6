/* Stand-in for the library's dark-mode test of a bar style. */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

public class hc {
    public hc(byte unused) {
    }

    public boolean a(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
