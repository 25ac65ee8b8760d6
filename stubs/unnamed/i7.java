/* Stand-in for the library's main-thread executor of a context. */
package unnamed;

import android.app.Activity;
import java.util.concurrent.Executor;

public class i7 {
    public static Executor t(Activity activity) {
        return activity.getMainExecutor();
    }
}
