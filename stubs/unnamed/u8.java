/* Stand-in for the library's flow over a producer; its one layout needs no buffer, so only i is kept. */
package unnamed;

public class u8 {
    public final k9 i;

    public u8(k9 producer, gc context, int capacity, i8 overflow) {
        i = producer;
    }
}
