/* Stand-in for the framework's plugin loader: the classes named in assets/capacitor.plugins.json. */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class c50 {
    private final AssetManager assets;

    public c50(AssetManager assets, byte unused) {
        this.assets = assets;
    }

    public ArrayList h() throws kv {
        ArrayList classes = new ArrayList();
        try (InputStream in = assets.open("capacitor.plugins.json")) {
            JSONArray entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length(); i++) {
                classes.add(Class.forName(entries.getJSONObject(i).getString("classpath")));
            }
        } catch (IOException | JSONException | ClassNotFoundException e) {
            throw new kv("Could not load the plugin list", e);
        }
        return classes;
    }
}
