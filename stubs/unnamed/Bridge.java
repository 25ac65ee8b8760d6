/*
 * Stand-in for the framework's bridge between the page in the WebView and the native plugins. The
 * page posts JSON messages to the JavaScript interface "androidBridge"; each goes to the handler
 * in v for its type, and replies go back through evaluateJavascript on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONException;

public class Bridge {
    /** Plugin handles by plugin name, in registration order. */
    public final LinkedHashMap<String, PluginHandle> u = new LinkedHashMap<>();
    /** Message handlers by message type. */
    public final HashMap<String, Consumer<JSObject>> v = new HashMap<>();
    /** Sends a reply to the page. */
    public final Consumer<JSObject> p;
    /** The thread plugin methods run on. */
    public final HandlerThread q = new HandlerThread("CapacitorPlugins");
    /** The app's state. */
    public final Object o = new Object();
    public final Activity a;
    public final WebView l;
    public final cf d;
    public PluginCall y;
    public ArrayList z;
    private boolean destroyed;

    public Bridge(Activity activity, WebView webView, List<Class> pluginClasses, ArrayList pluginInstances) {
        a = activity;
        l = webView;
        p = reply -> new Handler(Looper.getMainLooper())
                .post(() -> webView.evaluateJavascript("window.Capacitor.fromNative(" + reply + ")", null));
        d = new cf(activity);
        q.start();
        for (Class pluginClass : pluginClasses) {
            CapacitorPlugin info = (CapacitorPlugin) pluginClass.getAnnotation(CapacitorPlugin.class);
            if (info == null) {
                l2.h(pluginClass.getName() + " has no @CapacitorPlugin annotation");
            } else {
                u.put(info.name(), new PluginHandle(this, pluginClass));
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "androidBridge");
    }

    public PluginHandle f(String pluginName) {
        return u.get(pluginName);
    }

    /** The handle whose plugin lists requestCode in its @CapacitorPlugin. */
    public PluginHandle g(int requestCode) {
        for (PluginHandle handle : u.values()) {
            for (int code : handle.f.getClass().getAnnotation(CapacitorPlugin.class).requestCodes()) {
                if (code == requestCode) {
                    return handle;
                }
            }
        }
        return null;
    }

    /** Destroys the WebView, once. */
    public void b() {
        if (!destroyed) {
            destroyed = true;
            l.destroy();
        }
    }

    /** Called by the page with {type, pluginId, methodName, callbackId, options}. */
    @JavascriptInterface
    public void postMessage(String json) {
        try {
            JSObject message = new JSObject(json);
            Consumer<JSObject> handler = v.get(message.optString("type", "message"));
            if (handler == null) {
                l2.h("No handler for the page's message " + json);
            } else {
                handler.accept(message);
            }
        } catch (JSONException e) {
            l2.j("Unable to read the page's message " + json, e);
        }
    }
}
