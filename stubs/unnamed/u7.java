/* Stand-in for the framework's launch state: saved bundle, plugin classes, plugin instances, extra list, activity. */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

public class u7 {
    public Object a;
    public final Object b = new ArrayList();
    public final Object c = new ArrayList();
    public final Object d = new ArrayList();
    public final Object e;

    public u7(Activity activity) {
        e = activity;
    }
}
