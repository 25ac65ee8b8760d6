/* Stand-in for the library's system bar style: its colour in light and in dark mode. */
package unnamed;

public class j10 {
    public final int a;
    public final int b;
    public final hc c;

    public j10(int light, int dark, hc darkMode) {
        a = light;
        b = dark;
        c = darkMode;
    }

    public int a(boolean dark) {
        return dark ? b : a;
    }
}
