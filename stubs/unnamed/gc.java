/* Stand-in for the library's job context: elements by key, and the sum of two contexts. */
package unnamed;

public interface gc {
    Object f(Object key);

    gc e(gc other);
}
