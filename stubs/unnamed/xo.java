/* Stand-in for the library's parent job of a scope. */
package unnamed;

public class xo extends en {
    public xo() {
        super(l2.q);
    }
}
