/* Stand-in for the library's producer of the activity's current window layout. */
package unnamed;

import android.app.Activity;

import java.util.function.Consumer;

public class k9 {
    private final b90 source;
    private final Activity activity;

    public k9(b90 source, Activity activity, Object unused, byte unusedFlags) {
        this.source = source;
        this.activity = activity;
    }

    public void a(Consumer consumer) {
        consumer.accept(source.a(activity));
    }
}
