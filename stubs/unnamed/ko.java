/* Stand-in for the library's context helpers. */
package unnamed;

import java.util.Objects;

public class ko {
    public static boolean b(gc a, gc b) {
        return Objects.equals(a, b);
    }

    public static gc u(gc a, gc b) {
        return a.e(b);
    }
}
