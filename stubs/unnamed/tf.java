/* Stand-in for the library's edge-to-edge entry: default scrim colours and the chosen implementation. */
package unnamed;

import android.graphics.Color;

public class tf {
    public static final int a = Color.argb(0xe6, 0xff, 0xff, 0xff);
    public static final int b = Color.argb(0x80, 0x1b, 0x1b, 0x1b);
    public static uf c;
}
