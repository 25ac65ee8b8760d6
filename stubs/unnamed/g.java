/* Stand-in for the library's job: O runs the block on the context's dispatcher unless h cancelled it first. */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class g implements cp {
    private final gc context;
    private volatile boolean cancelled;

    protected g(gc context) {
        this.context = context;
    }

    public final void O(qc start, Object receiver, v8 block) {
        ((vh) context.f(l2.l)).b.execute(() -> {
            if (!cancelled) {
                block.a();
            }
        });
    }

    @Override
    public void h(CancellationException cause) {
        cancelled = true;
    }
}
