/*
 * Robolectric tests for MainActivity that act as the web page: each test starts the activity,
 * sometimes with extra plugin classes, posts JSON messages to the bridge through Page.post, and
 * checks the replies, the USB bulk transfers that Page's shadows record, or the lifecycle events
 * that the Recorder and Cordova plugins append to the shared events list. The events list and
 * Page's static flags are shared by all tests, so reset clears them before each one. The Config
 * installs Page.Manager and Page.Connection so that USB permission, open, claim and transfer can
 * be answered or failed.
 */
package com.belnelio.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.Bridge;
import unnamed.Plugin;
import unnamed.PluginCall;
import unnamed.g4;
import unnamed.uf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.Manager.class, Page.Connection.class})
public class AppTest {
    // Static because the tests hand over only plugin classes, so a static list is the one place
    // the test can read what those plugins saw.
    static final List<String> events = new ArrayList<>();

    /** Records the lifecycle events and results that reach it. */
    @CapacitorPlugin(name = "Recorder", requestCodes = {42})
    public static class Recorder extends Plugin {
        // When true, saveInstanceState returns null; the recreation test sets it to show that no
        // last-call keys are saved then.
        static boolean saveNothing;

        // Resolves at once, so call() gets a reply; the recreation test uses it as the call whose
        // name and options end up in the saved state.
        @PluginMethod
        public void remember(PluginCall call) {
            call.resolve();
        }

        @Override
        public Bundle saveInstanceState() {
            if (saveNothing) {
                return null;
            }
            // The recreation test expects this bundle under capacitorLastPluginCallBundle, and
            // restoreState logs its value as "restore yes".
            Bundle state = new Bundle();
            state.putString("kept", "yes");
            return state;
        }

        @Override
        public void restoreState(Bundle state) {
            events.add("restore " + state.getString("kept"));
        }

        @Override
        public void handleOnStart() {
            events.add("start");
        }

        @Override
        public void handleOnRestart() {
            events.add("restart");
        }

        @Override
        public void handleOnResume() {
            events.add("resume");
        }

        @Override
        public void handleOnPause() {
            events.add("pause");
        }

        @Override
        public void handleOnStop() {
            events.add("stop");
        }

        @Override
        public void handleOnDestroy() {
            events.add("destroy");
        }

        @Override
        public void handleOnNewIntent(Intent intent) {
            events.add("intent");
        }

        @Override
        public void handleOnConfigurationChanged(Configuration configuration) {
            events.add("configuration");
        }

        @Override
        public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
            // Code 42 is listed in this class's requestCodes, so Bridge.g routes it here and not
            // to the Cordova fallback.
            events.add("result " + requestCode);
        }
    }

    /** Takes the results that no plugin's request code claims. */
    @CapacitorPlugin(name = "__CordovaPlugin")
    public static class Cordova extends Recorder {
        /**
         * Cordova extends Recorder, so every lifecycle event is recorded twice, once per plugin,
         * which is why the expected lists repeat each entry.
         */
        @Override
        public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("cordova result " + requestCode);
        }

        /**
         * Recorder has no override of this method, so a permission result for code 42 adds no
         * event, while code 5, which no plugin lists, shows up here.
         */
        @Override
        public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("cordova permissions " + requestCode);
        }
    }

    /** MainActivity on a device whose bridge layout cannot be inflated. */
    public static class NoWebViewActivity extends MainActivity {
        @Override
        public void setContentView(int layoutId) {
            // Only the bridge layout fails, so any other layout the activity sets, such as its
            // fallback, still inflates.
            if (layoutId == R.layout.capacitor_bridge_layout_main) {
                throw new IllegalStateException("no WebView");
            }
            super.setContentView(layoutId);
        }
    }

    @Before
    public void reset() {
        // Page's flags and transfer list are static, so a failure flag left on by one test would
        // break the next without this.
        Page.reset();
        events.clear();
        Recorder.saveNothing = false;
    }

    static ActivityController<MainActivity> start(Bundle saved, Class<?>... extraPlugins) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Extra plugins are added before setup runs onCreate, so the bridge registers them after
        // the app's own plugins; setup(saved) hands the bundle to the restore path.
        controller.get().extraPlugins.addAll(Arrays.asList(extraPlugins));
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    static JSONObject call(MainActivity activity, String plugin, String method, String options, Boolean grant)
            throws Exception {
        // No "type" field is sent, so Bridge.postMessage uses its default "message" handler; the
        // callbackId is always "7" and the reply must echo it.
        String reply = Page.post(activity, "{\"pluginId\":\"" + plugin + "\",\"methodName\":\"" + method
                + "\",\"callbackId\":\"7\",\"options\":" + options + "}", grant);
        // Page.post returns null after 15 seconds without a reply, for example when a permission
        // dialog is left unanswered because grant is null.
        assertNotNull("no reply to " + method, reply);
        return new JSONObject(reply);
    }

    static String error(JSONObject reply) throws Exception {
        assertFalse(reply.toString(), reply.getBoolean("success"));
        return reply.getJSONObject("error").getString("message");
    }

    // Encodes that many zero bytes, so print(40000) gives a 40000-byte payload for chunking
    // checks.
    static String print(int bytes) {
        return "{\"data\":\"" + Base64.encodeToString(new byte[bytes], Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void startsWithBothPluginsThenExtrasTheMarkerOnceAndTheScreenKeptOn() {
        MainActivity activity = start(null, Recorder.class).get();
        // Bridge.u keeps registration order, so the app's two plugins come first and the extra
        // Recorder last.
        assertEquals(Arrays.asList("EscPosPrinter", "PasswordCredentials", "Recorder"),
                new ArrayList<>(activity.bridge.u.keySet()));
        assertSame(activity, activity.bridge.f("EscPosPrinter").f.getContext());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int markers = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            markers += decor.getChildAt(i).getTag() instanceof uf ? 1 : 0;
        }
        // The tagged view must be added once only, so exactly one child of the decor view may
        // carry it.
        assertEquals(1, markers);
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0);
        // These events reach Recorder during setup, proving the activity forwards its startup
        // lifecycle to plugins.
        assertTrue(events.containsAll(Arrays.asList("intent", "start", "resume")));
    }

    @Test
    public void withoutAWebViewShowsTheFallbackAndLeavesTheBridgeNull() {
        NoWebViewActivity activity = Robolectric.buildActivity(NoWebViewActivity.class).setup().get();
        assertNull(activity.bridge);
        assertNull(activity.findViewById(R.id.webview));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof TextView);
    }

    @Test
    public void thePageReachesPluginsAndHearsOfUnknownOnesAndItsErrorsAreLogged() throws Exception {
        MainActivity activity = start(null).get();
        // With no USB devices attached listUsb still succeeds, and the reply carries the
        // callbackId sent by call().
        JSONObject reply = call(activity, "EscPosPrinter", "listUsb", "{}", null);
        assertTrue(reply.getBoolean("success"));
        assertEquals("7", reply.getString("callbackId"));
        // An unknown plugin name and an unknown method on a known plugin give different messages.
        assertEquals("Plugin Nope is not registered", error(call(activity, "Nope", "listUsb", "{}", null)));
        assertEquals("Plugin EscPosPrinter has no method scan",
                error(call(activity, "EscPosPrinter", "scan", "{}", null)));
        // A message of type js.error goes to its own handler, which logs the error text instead of
        // replying.
        activity.bridge.postMessage("{\"type\":\"js.error\",\"error\":\"page broke\"}");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("JavaScript error: page broke")));
    }

    @Test
    public void passwordCredentialsIsAddressableByThePage() throws Exception {
        MainActivity activity = start(null).get();
        // The plugin declares no methods, so getting "has no method" instead of "is not
        // registered" shows it is registered under this name.
        assertEquals("Plugin PasswordCredentials has no method get",
                error(call(activity, "PasswordCredentials", "get", "{}", null)));
    }

    @Test
    public void printNetworkSendsTheBytesToTheListener() throws Exception {
        MainActivity activity = start(null).get();
        // Port 0 picks a free port on loopback; accept runs on another thread so the app can
        // connect while this thread waits for the reply.
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<byte[]> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = printer.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // transferTo reads until the app closes its socket, so the future completes
                    // only after the whole print was sent and closed.
                    in.transferTo(bytes);
                    return bytes.toByteArray();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            JSONObject reply = call(activity, "EscPosPrinter", "printNetwork",
                    "{\"host\":\"127.0.0.1\",\"port\":" + printer.getLocalPort() + ",\"data\":\"G0BIZWxsbwo=\"}", null);
            assertTrue(reply.toString(), reply.getBoolean("success"));
            assertEquals("\u001b@Hello\n", new String(received.get(5, TimeUnit.SECONDS), "US-ASCII"));
        }
    }

    @Test
    public void printNetworkRejectsBadInputAndAnUnreachablePrinter() throws Exception {
        MainActivity activity = start(null).get();
        // Three inputs, each rejected with its own message: empty data, data that is not valid
        // base64, and a missing port.
        assertEquals("Nothing to print", error(call(activity, "EscPosPrinter", "printNetwork",
                "{\"host\":\"127.0.0.1\",\"port\":9100,\"data\":\"\"}", null)));
        assertEquals("The print data is not valid base64", error(call(activity, "EscPosPrinter", "printNetwork",
                "{\"host\":\"127.0.0.1\",\"port\":9100,\"data\":\"A\"}", null)));
        assertEquals("Network printer needs a host and a port", error(call(activity, "EscPosPrinter",
                "printNetwork", "{\"host\":\"127.0.0.1\",\"data\":\"G0A=\"}", null)));
        int closedPort;
        // The socket is closed at once, leaving a port that nothing listens on; only the message
        // prefix up to "(" is checked.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(error(call(activity, "EscPosPrinter", "printNetwork",
                "{\"host\":\"127.0.0.1\",\"port\":" + closedPort + ",\"data\":\"G0A=\"}", null))
                .startsWith("Cannot reach the printer at 127.0.0.1:" + closedPort + " ("));
    }

    @Test
    public void printUsbSendsChunksOverBulkOut() throws Exception {
        MainActivity activity = start(null).get();
        Page.attach(activity, 1208, 514, "Receipt", true, true);
        assertTrue(call(activity, "EscPosPrinter", "printUsb", print(40000), null).getBoolean("success"));
        // 40000 bytes go out in chunks of at most 16384: 16384 + 16384 + 7232 = 40000.
        assertEquals(Arrays.asList(16384, 16384, 7232), Page.transfers);
    }

    @Test
    public void printUsbPicksThePrinterByNameOrIdAndRejectsTwoWithoutAName() throws Exception {
        MainActivity activity = start(null).get();
        Page.attach(activity, 1208, 514, "Receipt", true, true);
        Page.attach(activity, 1659, 8963, "Kitchen", true, false);
        // "RECEIPT" matches the device named "Receipt", so the name match ignores case; that
        // printer holds permission, so no dialog is answered.
        assertTrue(call(activity, "EscPosPrinter", "printUsb", "{\"name\":\"RECEIPT\",\"data\":\"G0A=\"}", false)
                .getBoolean("success"));
        // "1659:8963" selects the Kitchen printer by vendor and product id; it lacks permission
        // and the dialog refuses.
        assertEquals("Permission to use the USB printer was refused", error(call(activity, "EscPosPrinter",
                "printUsb", "{\"name\":\"1659:8963\",\"data\":\"G0A=\"}", false)));
        // With two printers and no name the call fails with the same message as when none is
        // attached.
        assertEquals("No USB printer found. Plug it in, or check its name in the printer settings.",
                error(call(activity, "EscPosPrinter", "printUsb", "{\"data\":\"G0A=\"}", null)));
    }

    @Test
    public void printUsbWithoutPermissionPrintsOnlyWhenTheDialogGrantsIt() throws Exception {
        MainActivity activity = start(null).get();
        Page.attach(activity, 1208, 514, "Receipt", true, false);
        assertEquals("Permission to use the USB printer was refused",
                error(call(activity, "EscPosPrinter", "printUsb", "{\"data\":\"G0A=\"}", false)));
        // A refused permission must stop the print before any transfer.
        assertTrue(Page.transfers.isEmpty());
        assertTrue(call(activity, "EscPosPrinter", "printUsb", "{\"data\":\"G0A=\"}", true).getBoolean("success"));
        // The 4-character base64 "G0A=" carries 2 bytes, so one transfer of length 2.
        assertEquals(Arrays.asList(2), Page.transfers);
    }

    @Test
    public void printUsbRejectsNoPrinterAndFailedOpenClaimAndTransfer() throws Exception {
        MainActivity activity = start(null).get();
        String usb = "{\"data\":\"G0A=\"}";
        assertEquals("No USB printer found. Plug it in, or check its name in the printer settings.",
                error(call(activity, "EscPosPrinter", "printUsb", usb, null)));
        Page.attach(activity, 1208, 514, "Receipt", true, true);
        // Each failure flag is set alone and cleared before the next call, so each message tests
        // one step: open, then claim, then transfer.
        Page.failOpen = true;
        assertEquals("Cannot open the USB printer", error(call(activity, "EscPosPrinter", "printUsb", usb, null)));
        Page.failOpen = false;
        Page.failClaim = true;
        assertEquals("The USB printer is in use", error(call(activity, "EscPosPrinter", "printUsb", usb, null)));
        Page.failClaim = false;
        Page.failTransfer = true;
        assertEquals("Sending to the USB printer failed",
                error(call(activity, "EscPosPrinter", "printUsb", usb, null)));
    }

    @Test
    public void listUsbListsPrintersWithBulkOutByNameOrId() throws Exception {
        MainActivity activity = start(null).get();
        Page.attach(activity, 1208, 514, "Receipt", true, true);
        // A blank name is listed as "vendor:product"; the Scanner has only a bulk IN endpoint and
        // must be left out.
        Page.attach(activity, 1659, 8963, " ", true, false);
        Page.attach(activity, 1, 2, "Scanner", false, true);
        JSONObject reply = call(activity, "EscPosPrinter", "listUsb", "{}", null);
        List<String> printers = new ArrayList<>();
        for (int i = 0; i < reply.getJSONObject("data").getJSONArray("printers").length(); i++) {
            JSONObject printer = reply.getJSONObject("data").getJSONArray("printers").getJSONObject(i);
            printers.add(printer.getString("name") + " " + printer.getInt("vendorId") + " "
                    + printer.getInt("productId"));
        }
        // Sorted so the check does not depend on the order in which listUsb returns devices.
        printers.sort(null);
        assertEquals(Arrays.asList("1659:8963 1659 8963", "Receipt 1208 514"), printers);
    }

    @Test
    public void lifecycleEventsAndResultsReachTheOwningPlugin() {
        ActivityController<MainActivity> controller = start(null, Recorder.class, Cordova.class);
        MainActivity activity = controller.get();
        // Drops the startup events so only the calls below are compared.
        events.clear();
        activity.onConfigurationChanged(new Configuration());
        controller.newIntent(new Intent());
        activity.onActivityResult(42, 0, null);
        activity.onActivityResult(5, 0, null);
        activity.onRequestPermissionsResult(42, new String[0], new int[0]);
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        controller.pause().stop().restart().destroy();
        // Trace: configuration, intent, pause, stop, restart, start and destroy appear twice, once
        // per plugin; result 42 reaches only Recorder; codes 5 reach only Cordova; permission 42
        // adds nothing.
        assertEquals(Arrays.asList("configuration", "configuration", "intent", "intent", "result 42",
                "cordova result 5", "cordova permissions 5", "pause", "pause", "stop", "stop", "restart",
                "restart", "start", "start", "destroy", "destroy"), events);
    }

    @Test
    public void recreationRestoresTheLastCallAndItsPluginBundle() throws Exception {
        ActivityController<MainActivity> controller = start(null, Recorder.class);
        // The options are kept verbatim as the saved options string.
        call(controller.get(), "Recorder", "remember", "{\"copies\":2}", null);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertEquals("Recorder", saved.getString("capacitorLastActivityPluginId"));
        assertEquals("remember", saved.getString("capacitorLastActivityPluginMethod"));
        assertEquals("{\"copies\":2}", saved.getString("capacitorLastPluginCallOptions"));
        // Saving stores the last call's plugin, method and options plus the bundle from that
        // plugin's saveInstanceState.
        assertEquals("yes", saved.getBundle("capacitorLastPluginCallBundle").getString("kept"));

        events.clear();
        // Recreating with the saved bundle must hand the plugin bundle back to restoreState and
        // rebuild the last call as bridge.y.
        MainActivity recreated = start(saved, Recorder.class).get();
        assertTrue(events.contains("restore yes"));
        PluginCall last = recreated.bridge.y;
        assertEquals("remember", last.getMethodName());
        assertEquals(2, last.getData().getInt("copies"));
        last.resolve();
        // Bridge.p posts replies to the main looper, so it has to be idled before the WebView
        // shows the evaluated script.
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(recreated.bridge.l).getLastEvaluatedJavascript();
        // A call rebuilt from saved state answers with callbackId "-1", not the "7" of the
        // original message.
        assertTrue(reply, reply.contains("\"callbackId\":\"-1\""));

        Recorder.saveNothing = true;
        Bundle nothing = new Bundle();
        controller.saveInstanceState(nothing);
        // When the plugin saves nothing, none of the last-call keys are written.
        assertFalse(nothing.containsKey("capacitorLastActivityPluginId"));
    }

    @Test
    public void onStartRunsOneWindowLayoutJobThatOnStopRemoves() throws Exception {
        ActivityController<MainActivity> controller = start(null);
        MainActivity activity = controller.get();
        Map<?, ?> jobs = (Map<?, ?>) ((g4) activity.bridge.d.c.g).g;
        // After setup exactly one job is pending in the map.
        assertEquals(1, jobs.size());
        Object job = jobs.get(activity.bridge.d.d);
        activity.onStart();
        // A second onStart keeps the same job instead of adding another.
        assertSame(job, jobs.get(activity.bridge.d.d));
        // Polls the main looper every 10 ms for up to 5 seconds until the job has set its field.
        for (int waited = 0; activity.bridge.d.d.a == null && waited < 5000; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(activity.bridge.d.d.a);
        controller.pause().stop();
        // Stopping the activity removes the job.
        assertTrue(jobs.isEmpty());
        activity.onStop();
        activity.onStop();
        // The extra onStop calls must not take startedCount below zero.
        assertEquals(0, activity.startedCount);
    }
}
