/* Stand-in for the library's edge to edge from API 28: the window reaches into short-edge cutouts. */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class vf extends uf {
    @Override
    public void a(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }
}
