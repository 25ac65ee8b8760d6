/* Stand-in for the library's holder of two parts; as a saved-state registry, g maps keys to providers. */
package unnamed;

import java.util.Map;

public class g4 {
    public final Object f;
    public final Object g;

    public g4(Object f, Object g) {
        this.f = f;
        this.g = g;
    }

    public void G(String key, v2 provider) {
        ((Map<String, v2>) g).put(key, provider);
    }
}
