/* Stand-in for the library's dispatchers. */
package unnamed;

public class ze {
    public static final fe a = new fe();
}
