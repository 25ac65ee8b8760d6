/* Stand-in for the library's edge-to-edge applier: styles both bars for the current mode. */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class rf implements Runnable {
    private final uf impl;
    private final j10 statusBar;
    private final j10 navigationBar;
    private final Activity activity;
    private final View decor;

    public rf(uf impl, j10 statusBar, j10 navigationBar, Activity activity, View decor) {
        this.impl = impl;
        this.statusBar = statusBar;
        this.navigationBar = navigationBar;
        this.activity = activity;
        this.decor = decor;
    }

    @Override
    public void run() {
        Resources resources = decor.getResources();
        impl.b(statusBar, navigationBar, activity.getWindow(), decor,
                statusBar.c.a(resources), navigationBar.c.a(resources));
    }
}
