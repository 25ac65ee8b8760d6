/* Stand-in for the framework's logger, and the context keys of a job and of a dispatcher. */
package unnamed;

import android.util.Log;

public class l2 {
    public static final Object q = "Job";
    public static final Object l = "Dispatcher";

    public static void g(String message) {
        Log.i("Capacitor", message);
    }

    public static void h(String message) {
        Log.w("Capacitor", message);
    }

    public static void j(String message, Throwable error) {
        Log.e("Capacitor", message, error);
    }
}
