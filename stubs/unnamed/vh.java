/* Stand-in for the library's dispatcher over an executor. */
package unnamed;

import java.util.concurrent.Executor;

public class vh extends en {
    public final Executor b;

    public vh(Executor executor) {
        super(l2.l);
        b = executor;
    }
}
