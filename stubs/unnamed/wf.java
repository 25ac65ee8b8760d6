/* Stand-in for the library's edge to edge from API 29: no contrast scrim over a transparent status bar. */
package unnamed;

import android.view.View;
import android.view.Window;

public class wf extends vf {
    @Override
    public void b(j10 statusBar, j10 navigationBar, Window window, View decor, boolean statusDark, boolean navigationDark) {
        super.b(statusBar, navigationBar, window, decor, statusDark, navigationDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(navigationBar.a(navigationDark) == 0);
    }
}
