/* Stand-in for the framework's listener that destroys the bridge's WebView once it is detached. */
package unnamed;

import android.view.View;

public class r7 implements View.OnAttachStateChangeListener {
    private final Bridge bridge;

    public r7(Bridge bridge, byte unused) {
        this.bridge = bridge;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        bridge.b();
    }
}
