/*
 * Stand-in for the framework's call from the page to a plugin method. Each resolve or reject sends
 * {callbackId, pluginId, methodName, success, data | error: {message}} back to the page.
 */
package unnamed;

import java.util.function.Consumer;

public class PluginCall {
    private final Consumer<JSObject> handler;
    private final String pluginId;
    private final String callbackId;
    private final String methodName;
    private final JSObject data;

    public PluginCall(Consumer<JSObject> handler, String pluginId, String callbackId, String methodName, JSObject data) {
        this.handler = handler;
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    /** The option under key when it is a string, else defaultValue. */
    public String getString(String key, String defaultValue) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public JSObject getData() {
        return data;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        handler.accept(reply(true).put("data", result));
    }

    public void reject(String message, String code, Exception e) {
        if (e != null) {
            l2.j(message, e);
        }
        handler.accept(reply(false).put("error", new JSObject().put("message", message)));
    }

    private JSObject reply(boolean success) {
        return new JSObject().put("callbackId", callbackId).put("pluginId", pluginId)
                .put("methodName", methodName).put("success", success);
    }
}
