/* Stand-in for the library's edge to edge below API 28: the window draws under coloured bars. */
package unnamed;

import android.view.View;
import android.view.Window;

public class uf {
    public void b(j10 statusBar, j10 navigationBar, Window window, View decor, boolean statusDark, boolean navigationDark) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!navigationDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(statusBar.a(statusDark));
        window.setNavigationBarColor(navigationBar.a(navigationDark));
    }

    /** Sets how the window meets a display cutout; before API 28 there is nothing to set. */
    public void a(Window window) {
    }
}
