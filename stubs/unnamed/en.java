/* Stand-in for the library's context built of elements by key; two are equal when their elements are. */
package unnamed;

import java.util.LinkedHashMap;

public class en implements gc {
    final LinkedHashMap<Object, Object> a = new LinkedHashMap<>();

    en() {
    }

    /** A context of one element, this, under key. */
    en(Object key) {
        a.put(key, this);
    }

    @Override
    public Object f(Object key) {
        return a.get(key);
    }

    @Override
    public gc e(gc other) {
        en sum = new en();
        sum.a.putAll(a);
        sum.a.putAll(((en) other).a);
        return sum;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof en && a.equals(((en) other).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
