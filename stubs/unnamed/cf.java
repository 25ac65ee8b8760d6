/*
 * Stand-in for the library's window-layout tracker of an activity: c.f is the layout source, c.g
 * the job registry (f a lock, g the jobs by consumer), d the consumer that keeps the last layout.
 */
package unnamed;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class cf {
    public final Activity a;
    public final g4 c = new g4(new b90(), new g4(new ReentrantLock(), new LinkedHashMap<a3, cp>()));
    public final a3 d = new a3();

    public cf(Activity activity) {
        a = activity;
    }
}
