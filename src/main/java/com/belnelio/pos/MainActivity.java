/*
 * Hosts the web app in a WebView bridged to native plugins, sets the window up edge to edge and
 * keeps the screen on. onCreate adds EscPosPrinterPlugin and PasswordCredentialsPlugin to the
 * plugin class list and then calls setupBridge. setupBridge builds the Bridge, restores any saved
 * plugin state and only then stores it in the bridge field. Every lifecycle callback does its
 * plugin work only when that field is non-null, and most forward the event to each plugin handle
 * in bridge.u. onSaveInstanceState writes the last plugin call under four keys that setupBridge
 * reads back, while onStart and onStop start and cancel one job per key under a shared lock.
 */
package com.belnelio.pos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.getcapacitor.CapacitorWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import unnamed.Bridge;
import unnamed.JSObject;
import unnamed.Plugin;
import unnamed.PluginCall;
import unnamed.PluginHandle;
import unnamed.a3;
import unnamed.b90;
import unnamed.c50;
import unnamed.cf;
import unnamed.cp;
import unnamed.en;
import unnamed.fe;
import unnamed.g;
import unnamed.g4;
import unnamed.gc;
import unnamed.hc;
import unnamed.i7;
import unnamed.i8;
import unnamed.j10;
import unnamed.jr;
import unnamed.k00;
import unnamed.k9;
import unnamed.ko;
import unnamed.kv;
import unnamed.l2;
import unnamed.qc;
import unnamed.r7;
import unnamed.rf;
import unnamed.s7;
import unnamed.sf;
import unnamed.t7;
import unnamed.tf;
import unnamed.u7;
import unnamed.u8;
import unnamed.uf;
import unnamed.v2;
import unnamed.v20;
import unnamed.v8;
import unnamed.vf;
import unnamed.vh;
import unnamed.w2;
import unnamed.wf;
import unnamed.x2;
import unnamed.xf;
import unnamed.xo;
import unnamed.yf;
import unnamed.yg;
import unnamed.ze;

public class MainActivity extends x2 {
    /**
     * Null until setupBridge finishes. It stays null when the bridge layout cannot be inflated,
     * and every lifecycle method checks it before touching plugins.
     */
    public Bridge bridge;
    /**
     * Incremented in onStart and decremented in onStop, never below zero.
     */
    public int startedCount;
    /**
     * Appended to the plugin class list after the classes the loader finds.
     */
    public final ArrayList extraPlugins;
    /**
     * Its b list collects plugin classes for the Bridge, a receives the saved bundle, c and d are
     * handed to the Bridge, and e is read back as this activity.
     */
    public final u7 launchState;

    public MainActivity() {
        ((g4) h.g).G("androidx:appcompat", new v2(this));
        h(new w2(this));
        this.startedCount = 0;
        this.extraPlugins = new ArrayList<>();
        this.launchState = new u7(this);
    }

    public final void setupBridge(Bundle savedInstanceState) {
        // super.onCreate runs here rather than in onCreate, so it happens after the plugin classes
        // are added and before the content view is set.
        super.onCreate(savedInstanceState);
        u7 state = launchState;
        state.a = savedInstanceState;
        MainActivity activity = (MainActivity) state.e;
        ArrayList classes = (ArrayList) state.b;
        getApplication().setTheme(R.style.AppTheme_NoActionBar);
        setTheme(R.style.AppTheme_NoActionBar);
        // If the bridge layout cannot be inflated, the fallback layout is shown and the method
        // returns with bridge still null.
        try {
            setContentView(R.layout.capacitor_bridge_layout_main);
        } catch (Exception e) {
            setContentView(R.layout.no_webview);
            return;
        }
        c50 pluginLoader = new c50(getAssets(), (byte) 10);
        int i = 0;
        try {
            // Classes found by the loader follow those already in the list. A loading error is
            // logged and setup continues with the classes gathered so far.
            ArrayList loaded = pluginLoader.h();
            int loadedCount = loaded.size();
            int j = 0;
            while (j < loadedCount) {
                Object next = loaded.get(j);
                j++;
                classes.add(next);
            }
        } catch (kv e) {
            l2.j("Error loading plugins.", e);
        }
        l2.g("Starting BridgeActivity");
        ArrayList extras = extraPlugins;
        int extraCount = extras.size();
        // extraPlugins are appended last, so the final order is the classes added in onCreate,
        // then the loader's classes, then the extras.
        while (i < extraCount) {
            Object extra = extras.get(i);
            i++;
            classes.add(extra);
        }
        WebView webView = activity.findViewById(R.id.webview);
        Bridge bridgeImpl = new Bridge(activity, webView, classes, (ArrayList) state.c);
        // Only a CapacitorWebView is linked back to its bridge; a plain WebView is used without
        // that link.
        if (webView instanceof CapacitorWebView) {
            ((CapacitorWebView) webView).setBridge(bridgeImpl);
        }
        bridgeImpl.z = (ArrayList) state.d;
        // A non-null saved bundle means the activity is being recreated, and the Cordova plugin's
        // state is restored before the last call.
        if (state.a != null) {
            PluginHandle handle = bridgeImpl.f("__CordovaPlugin");
            if (handle != null) {
                handle.f.restoreState((Bundle) state.a);
            }
            Bundle bundle = (Bundle) state.a;
            String lastActivityPluginId = bundle.getString("capacitorLastActivityPluginId");
            String lastActivityPluginMethod = bundle.getString("capacitorLastActivityPluginMethod");
            String lastPluginCallOptions = bundle.getString("capacitorLastPluginCallOptions");
            // These are the keys onSaveInstanceState writes. The rebuilt call gets callback id
            // "-1" and is kept in bridge.y. Bad JSON only skips rebuilding the call; the plugin's
            // own bundle is still restored when both it and the plugin are found.
            if (lastActivityPluginId != null) {
                if (lastPluginCallOptions != null) {
                    try {
                        JSObject options = new JSObject(lastPluginCallOptions);
                        bridgeImpl.y = new PluginCall(bridgeImpl.p, lastActivityPluginId, "-1", lastActivityPluginMethod, options);
                    } catch (JSONException e) {
                        l2.j("Unable to restore plugin call, unable to parse persisted JSON object", e);
                    }
                }
                Bundle pluginBundle = bundle.getBundle("capacitorLastPluginCallBundle");
                PluginHandle lastPluginHandle = bridgeImpl.f(lastActivityPluginId);
                if (pluginBundle == null || lastPluginHandle == null) {
                    l2.h("Unable to restore last plugin call");
                } else {
                    lastPluginHandle.f.restoreState(pluginBundle);
                }
            }
        }
        // The "message" and "js.error" names are mapped to their handlers in bridge.v before the
        // bridge is published.
        bridgeImpl.v.put("message", new s7(bridgeImpl));
        bridgeImpl.v.put("js.error", new t7());
        // The field is set before onNewIntent, because onNewIntent forwards the launching intent
        // to plugins only when bridge is non-null.
        this.bridge = bridgeImpl;
        bridgeImpl.f("__CordovaPlugin");
        onNewIntent(getIntent());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bridge bridge = this.bridge;
        if (bridge != null) {
            boolean handled = false;
            // The request code picks the plugin. When none matches, or the handle has no plugin,
            // the Cordova plugin handle receives the result instead.
            PluginHandle handle = bridge.g(requestCode);
            if (handle == null || handle.f == null) {
                l2.g("Unable to find a Capacitor plugin to handle requestCode, trying Cordova plugins " + requestCode);
                PluginHandle cordovaPluginHandle = bridge.f("__CordovaPlugin");
                if (cordovaPluginHandle != null) {
                    Plugin plugin = cordovaPluginHandle.f;
                    plugin.handleOnActivityResult(requestCode, resultCode, data);
                    // In the Cordova path, super is skipped only when hasRequiredPermissions
                    // returns true; a matched plugin always counts as handled.
                    handled = plugin.hasRequiredPermissions();
                }
            } else {
                handle.f.handleOnActivityResult(requestCode, resultCode, data);
                handled = true;
            }
            if (!handled) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Bridge bridge = this.bridge;
        if (bridge != null) {
            // The superclass sees the change first, then each plugin in bridge.u.
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                pluginWithHandle.f.handleOnConfigurationChanged(configuration);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        u7 state = launchState;
        ((ArrayList) state.b).add(EscPosPrinterPlugin.class);
        ((ArrayList) state.b).add(PasswordCredentialsPlugin.class);
        setupBridge(savedInstanceState);
        hc transparentDetector = new hc((byte) 3);
        int i = 0;
        // Two styles are built: one with both colors 0, and one with the scrim colors taken from
        // tf.a and tf.b.
        j10 transparentStyle = new j10(0, 0, transparentDetector);
        int scrimColor = tf.a;
        int darkScrimColor = tf.b;
        hc scrimDetector = new hc((byte) 3);
        j10 scrimStyle = new j10(scrimColor, darkScrimColor, scrimDetector);
        View decorView = getWindow().getDecorView();
        uf edgeToEdgeImpl = tf.c;
        // The implementation is chosen once by API level (35, 30, 29, 28 or lower), stored in
        // tf.c, and reused on later calls while it is set.
        if (edgeToEdgeImpl == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                edgeToEdgeImpl = new yf();
            } else if (sdk >= Build.VERSION_CODES.R) {
                edgeToEdgeImpl = new xf();
            } else if (sdk >= Build.VERSION_CODES.Q) {
                edgeToEdgeImpl = new wf();
            } else if (sdk >= Build.VERSION_CODES.P) {
                edgeToEdgeImpl = new vf();
            } else {
                edgeToEdgeImpl = new uf();
            }
            tf.c = edgeToEdgeImpl;
        }
        rf applier = new rf(edgeToEdgeImpl, transparentStyle, scrimStyle, this, decorView);
        ViewGroup viewGroup = (ViewGroup) decorView;
        // Scans the decor view's children for one whose tag is a uf, and adds a gone, non-drawing
        // marker tagged with the implementation only when none is found. Example: with one
        // untagged child, i goes from 0 to 1, the check sees 1 >= 1 and the marker is added; a
        // later pass over the same decor view stops at the marker instead of adding another.
        while (true) {
            if (i >= viewGroup.getChildCount()) {
                View marker = new sf(applier, viewGroup.getContext());
                marker.setTag(edgeToEdgeImpl);
                marker.setVisibility(View.GONE);
                marker.setWillNotDraw(true);
                viewGroup.addView(marker);
                break;
            }
            View child = viewGroup.getChildAt(i);
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }
            if (child.getTag() instanceof uf) {
                break;
            }
            i++;
        }
        // The styles are applied first, and then the chosen implementation is applied to the
        // window.
        applier.run();
        edgeToEdgeImpl.a(getWindow());
        // Keep the screen on while the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Bridge bridge = this.bridge;
        if (bridge != null) {
            // Every plugin gets handleOnDestroy before quitSafely is called on bridge.q.
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                pluginWithHandle.f.handleOnDestroy();
            }
            bridge.q.quitSafely();
            View view = bridge.l;
            // bridge.b() runs at once when view l is not attached; otherwise an attach-state
            // listener is added instead.
            if (!view.isAttachedToWindow()) {
                bridge.b();
            } else {
                view.addOnAttachStateChangeListener(new r7(bridge, (byte) 0));
            }
            l2.g("App destroyed");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bridge bridge = this.bridge;
        if (bridge != null) {
            // This is the same bridge.b() call that onDestroy makes for a detached view.
            bridge.b();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bridge bridge = this.bridge;
        if (bridge != null) {
            // setupBridge also calls this with the launching intent once bridge is set, so plugins
            // see that intent as well.
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                pluginWithHandle.f.handleOnNewIntent(intent);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Bridge bridge = this.bridge;
        if (bridge != null) {
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                // Each plugin hears of the pause after the superclass has handled it.
                pluginWithHandle.f.handleOnPause();
            }
            l2.g("App paused");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Bridge bridge = this.bridge;
        if (bridge != null) {
            boolean handled = false;
            // Only when no plugin matches the request code does the Cordova plugin get the result,
            // and then hasDefinedRequiredPermissions decides whether super is skipped. When a
            // plugin matches, handled stays false and super is called.
            PluginHandle handle = bridge.g(requestCode);
            if (handle == null) {
                l2.g("Unable to find a Capacitor plugin to handle permission requestCode, trying Cordova plugins " + requestCode);
                PluginHandle cordovaPluginHandle = bridge.f("__CordovaPlugin");
                if (cordovaPluginHandle != null) {
                    Plugin plugin = cordovaPluginHandle.f;
                    plugin.handleRequestPermissionsResult(requestCode, permissions, grantResults);
                    handled = plugin.hasDefinedRequiredPermissions();
                }
            }
            if (!handled) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        Bridge bridge = this.bridge;
        if (bridge != null) {
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                // Plugins are told of the restart after the superclass, and before onStart runs.
                pluginWithHandle.f.handleOnRestart();
            }
            l2.g("App restarted");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bridge bridge = this.bridge;
        if (bridge != null) {
            bridge.o.getClass();
            // Each plugin hears of the resume after the superclass.
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                pluginWithHandle.f.handleOnResume();
            }
            l2.g("App resumed");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bridge bridge = this.bridge;
        if (bridge != null) {
            l2.g("Saving instance state!");
            PluginCall lastCall = bridge.y;
            // bridge.y holds the last plugin call; when it is null, nothing is written to
            // outState.
            if (lastCall != null) {
                String pluginId = lastCall.getPluginId();
                String methodName = lastCall.getMethodName();
                PluginHandle handle = bridge.f(pluginId);
                if (handle != null) {
                    Bundle pluginState = handle.f.saveInstanceState();
                    // The four keys are written only when the plugin returns a bundle, and
                    // setupBridge reads them back on recreation. A null bundle only logs a warning
                    // and saves nothing.
                    if (pluginState != null) {
                        outState.putString("capacitorLastActivityPluginId", pluginId);
                        outState.putString("capacitorLastActivityPluginMethod", methodName);
                        outState.putString("capacitorLastPluginCallOptions", lastCall.getData().toString());
                        outState.putBundle("capacitorLastPluginCallBundle", pluginState);
                        return;
                    }
                    l2.h("Couldn't save last " + pluginId + "'s Plugin " + methodName + " call");
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.startedCount++;
        Bridge bridge = this.bridge;
        if (bridge != null) {
            cf holder = bridge.d;
            // With no holder in bridge.d, no job is started and only the plugin callbacks below
            // run.
            if (holder != null) {
                g4 registry = holder.c;
                Activity activity = holder.a;
                Executor executor = i7.t(activity);
                a3 key = holder.d;
                g4 jobRegistry = (g4) registry.g;
                b90 source = (b90) registry.f;
                k9 producer = new k9(source, activity, null, (byte) 1);
                // The flow is built with capacity -2 and SUSPEND overflow. If jr.a is not the
                // empty context it is merged in, but a context holding an element under key l2.q
                // is refused with IllegalArgumentException.
                yg emptyContext = yg.e;
                i8 overflow = i8.SUSPEND;
                u8 flow = new u8(producer, emptyContext, -2, overflow);
                en flowContext = jr.a;
                if (flowContext.f(l2.q) != null) {
                    throw new IllegalArgumentException("Flow context cannot contain job in it. Had " + flowContext);
                }
                if (!flowContext.equals(emptyContext)) {
                    gc combined = flowContext.e(emptyContext);
                    if (!ko.b(combined, emptyContext)) {
                        flow = new u8(flow.i, combined, -2, overflow);
                    }
                }
                // The lock guards the map shared with onStop. A job is started only when none is
                // stored under key, so a second onStart without an onStop does not start another.
                LinkedHashMap jobs = (LinkedHashMap) jobRegistry.g;
                ReentrantLock lock = (ReentrantLock) jobRegistry.f;
                lock.lock();
                try {
                    if (jobs.get(key) == null) {
                        vh dispatcher = new vh(executor);
                        gc scopeContext = dispatcher.f(l2.q) == null ? ko.u(dispatcher, new xo()) : dispatcher;
                        v8 block = new v8(flow, key, null);
                        gc newContext = v20.g(scopeContext, emptyContext, true);
                        fe defaultDispatcher = ze.a;
                        gc coroutineContext = newContext != defaultDispatcher && newContext.f(l2.l) == null
                                ? newContext.e(defaultDispatcher)
                                : newContext;
                        // The new job is started with qc.DEFAULT and stored under key, where
                        // onStop finds it.
                        g coroutine = new k00(coroutineContext, true);
                        coroutine.O(qc.DEFAULT, coroutine, block);
                        jobs.put(key, coroutine);
                    }
                } finally {
                    lock.unlock();
                }
            }
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                pluginWithHandle.f.handleOnStart();
            }
            l2.g("App started");
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.bridge != null) {
            // Math.max keeps the count at zero when onStop outnumbers onStart.
            this.startedCount = Math.max(0, this.startedCount - 1);
            if (this.startedCount == 0) {
                this.bridge.o.getClass();
            }
            Bridge bridge = this.bridge;
            cf holder = bridge.d;
            if (holder != null) {
                g4 registry = holder.c;
                a3 key = holder.d;
                g4 jobRegistry = (g4) registry.g;
                LinkedHashMap jobs = (LinkedHashMap) jobRegistry.g;
                ReentrantLock lock = (ReentrantLock) jobRegistry.f;
                // Under the same lock as onStart, the job stored under key is passed h(null) and
                // removed, so the next onStart creates a fresh one. With no job stored, the remove
                // does nothing.
                lock.lock();
                try {
                    cp job = (cp) jobs.get(key);
                    if (job != null) {
                        job.h(null);
                    }
                    jobs.remove(key);
                } finally {
                    lock.unlock();
                }
            }
            // Plugins hear of the stop after the job for key has been removed.
            for (PluginHandle pluginWithHandle : bridge.u.values()) {
                pluginWithHandle.f.handleOnStop();
            }
            l2.g("App stopped");
        }
    }
}
