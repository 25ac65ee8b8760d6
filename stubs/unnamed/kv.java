/* Stand-in for the framework's error in loading the plugin list. */
package unnamed;

public class kv extends Exception {
    public kv(String message, Throwable cause) {
        super(message, cause);
    }
}
