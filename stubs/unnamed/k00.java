/* Stand-in for the library's standalone job. */
package unnamed;

public class k00 extends g {
    public k00(gc context, boolean active) {
        super(context);
    }
}
