/* Stand-in for the library's default dispatcher, a pool of background threads. */
package unnamed;

import java.util.concurrent.Executors;

public class fe extends vh {
    public fe() {
        super(Executors.newCachedThreadPool());
    }
}
