/* Stand-in for the library's cancellable job. */
package unnamed;

import java.util.concurrent.CancellationException;

public interface cp {
    void h(CancellationException cause);
}
