/*
 * Stand-in for the library's activity base: h.f holds the listeners its onCreate runs, h.g the
 * saved-state registry whose providers onSaveInstanceState stores.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class x2 extends Activity {
    public final g4 h = new g4(new ArrayList<w2>(), new g4(null, new LinkedHashMap<String, v2>()));

    public final void h(w2 listener) {
        ((ArrayList<w2>) h.f).add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (w2 listener : (ArrayList<w2>) h.f) {
            listener.a(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, v2> entry : ((Map<String, v2>) ((g4) h.g).g).entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().a());
        }
    }
}
