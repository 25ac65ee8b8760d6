/* Stand-in for the library's empty context. */
package unnamed;

public class yg extends en {
    public static final yg e = new yg();
}
