/* Stand-in for the library's window-layout consumer: keeps the last layout it received. */
package unnamed;

import android.graphics.Rect;

import java.util.function.Consumer;

public class a3 implements Consumer<Rect> {
    public volatile Rect a;

    @Override
    public void accept(Rect layout) {
        a = layout;
    }
}
