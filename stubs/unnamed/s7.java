/*
 * Stand-in for the framework's handler of "message": finds the plugin and its @PluginMethod, keeps
 * the call in bridge.y and runs the method on the plugin thread; an unknown one is answered with
 * an error.
 */
package unnamed;

import android.os.Handler;

import com.getcapacitor.PluginMethod;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.function.Consumer;

import org.json.JSONObject;

public class s7 implements Consumer<JSObject> {
    private final Bridge bridge;

    public s7(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void accept(JSObject message) {
        String pluginId = message.optString("pluginId");
        String methodName = message.optString("methodName");
        JSObject options = new JSObject();
        JSONObject given = message.optJSONObject("options");
        if (given != null) {
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                String key = keys.next();
                options.put(key, given.opt(key));
            }
        }
        PluginCall call = new PluginCall(bridge.p, pluginId, message.optString("callbackId"), methodName, options);
        PluginHandle handle = bridge.f(pluginId);
        if (handle == null) {
            call.reject("Plugin " + pluginId + " is not registered", null, null);
            return;
        }
        for (Method method : handle.f.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
                bridge.y = call;
                new Handler(bridge.q.getLooper()).post(() -> {
                    try {
                        method.invoke(handle.f, call);
                    } catch (ReflectiveOperationException e) {
                        call.reject("Plugin method " + methodName + " failed", null, e);
                    }
                });
                return;
            }
        }
        call.reject("Plugin " + pluginId + " has no method " + methodName, null, null);
    }
}
