/* Stand-in for the library's window-layout source: the bounds of the activity's window. */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

public class b90 {
    public Rect a(Activity activity) {
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }
}
