/* Stand-in for the library's context of the window-layout flow, the empty one. */
package unnamed;

public class jr {
    public static final en a = yg.e;
}
