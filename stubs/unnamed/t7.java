/* Stand-in for the framework's handler of "js.error": logs the page's error. */
package unnamed;

import java.util.function.Consumer;

public class t7 implements Consumer<JSObject> {
    @Override
    public void accept(JSObject message) {
        l2.j("JavaScript error: " + message.opt("error"), null);
    }
}
