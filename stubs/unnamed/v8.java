/* Stand-in for the library's block that collects a flow into a consumer. */
package unnamed;

public class v8 {
    private final u8 flow;
    private final a3 consumer;

    public v8(u8 flow, a3 consumer, Object unused) {
        this.flow = flow;
        this.consumer = consumer;
    }

    public void a() {
        flow.i.a(consumer);
    }
}
