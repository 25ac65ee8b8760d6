/* Stand-in for the library's listener run when the activity is created. */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class w2 {
    private final Activity activity;

    public w2(Activity activity) {
        this.activity = activity;
    }

    public void a(Bundle savedInstanceState) {
        l2.g(activity.getClass().getSimpleName() + (savedInstanceState == null ? " created" : " recreated"));
    }
}
