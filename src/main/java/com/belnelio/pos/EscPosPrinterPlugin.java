/*
 * Receives base64 ESC/POS jobs from the web layer and delivers the decoded bytes either over a TCP
 * socket or to a USB printer's bulk-OUT endpoint. printNetwork and printUsb validate and decode on
 * the calling thread, rejecting the call at once on bad input. They then hand the send to a
 * single-thread queue, which resolves or rejects the same PluginCall. printUsb finds a printer
 * with the same interface filter that listUsb uses. When the app lacks USB access, it registers a
 * broadcast receiver, asks the system for permission, and continues the print only from the
 * permission callback.
 */
package com.belnelio.pos;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Base64;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import unnamed.JSArray;
import unnamed.JSObject;
import unnamed.PermissionCallback;
import unnamed.Plugin;
import unnamed.PluginCall;
import unnamed.UsbPermissionReceiver;
import unnamed.v20;

/**
 * Prints an ESC/POS job on a receipt printer, over the network or over USB.
 *
 * The caller sends the ESC/POS bytes base64-encoded; this plugin only has
 * to get those bytes to the printer.
 *
 * <ul>
 *   <li>Network — a raw TCP socket to the given host and port.</li>
 *   <li>USB — the bulk-OUT endpoint of a USB class 7 (Printer) interface, so
 *       no driver or vendor SDK is involved.</li>
 * </ul>
 */
@CapacitorPlugin(name = "EscPosPrinter")
public class EscPosPrinterPlugin extends Plugin {

    /** Timeout of each USB bulk transfer. */
    private static final int USB_TRANSFER_TIMEOUT_MS = 5000;

    /** TCP connect timeout — a printer that does not answer is offline. */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /** Socket timeout set with setSoTimeout. */
    private static final int WRITE_TIMEOUT_MS = 10000;

    /** Broadcast action that carries the answer to the USB permission request. */
    private static final String USB_PERMISSION = "com.belnelio.pos.USB_PERMISSION";

    /** A longer job is sent over USB in chunks of this size. */
    private static final int USB_CHUNK_BYTES = 16384;

    /**
     * One worker, so two jobs can never interleave their bytes on one printer.
     * It also keeps socket and USB I/O off the calling thread.
     */
    private final ExecutorService printQueue = Executors.newSingleThreadExecutor();

    @PluginMethod
    public void printNetwork(PluginCall call) {
        String host = call.getString("host", null);
        Object portValue = call.getData().opt("port");
        // Only a value stored as an Integer counts as the port; a missing key or any other type
        // leaves port null, which the check below rejects.
        Integer port = portValue instanceof Integer ? (Integer) portValue : null;
        // Data is decoded before host and port are checked, so a call with both bad data and no
        // host is rejected with the data message. decode() has already rejected the call whenever
        // it returns null, so each call is rejected at most once.
        byte[] data = decode(call);
        if (data == null) {
            return; // decode() already rejected
        }
        // Ports must lie in 1..65535. A host made only of spaces is refused here, and an accepted
        // host is trimmed later in sendNetwork.
        if (host == null || host.trim().isEmpty() || port == null || port < 1 || port > 65535) {
            call.reject("Network printer needs a host and a port", null, (Exception) null);
            return;
        }
        // The call stays open until sendNetwork resolves or rejects it on the worker thread.
        printQueue.execute(() -> sendNetwork(host, port, data, call));
    }

    // ---------------------------------------------------------------- USB out

    @PluginMethod
    public void printUsb(PluginCall call) {
        byte[] data = decode(call);
        if (data == null) {
            return;
        }
        // A null name is allowed: findUsbPrinter then returns the attached printer only if exactly
        // one is connected.
        UsbDevice device = findUsbPrinter(call.getString("name", null));
        if (device == null) {
            call.reject("No USB printer found. Plug it in, or check its name in the printer settings.", null,
                    (Exception) null);
            return;
        }
        UsbManager usb = usbManager();
        // With permission already held, the print is queued straight away and the broadcast round
        // trip is skipped.
        if (usb.hasPermission(device)) {
            printQueue.execute(() -> sendUsb(call, device, data));
            return;
        }
        // Ask for permission first; the print runs once it is granted.
        requestUsbPermission(device, granted -> handleUsbPermission(call, device, data, granted));
    }

    @PluginMethod
    public void listUsb(PluginCall call) {
        // JSArray is used through its JSONArray type, so each entry is appended with put.
        JSONArray printers = new JSArray();
        UsbManager usb = usbManager();
        for (UsbDevice device : usb.getDeviceList().values()) {
            // This is the same filter as findUsbPrinter, so each listed printer can be chosen by
            // printUsb with the name reported here.
            if (printerInterface(device) == null) {
                continue;
            }
            JSObject entry = new JSObject();
            entry.put("name", usbName(device));
            // The ids are reported as numbers; joined with a colon in decimal, they form the id
            // string that findUsbPrinter also accepts.
            entry.put("vendorId", device.getVendorId());
            entry.put("productId", device.getProductId());
            printers.put(entry);
        }
        JSObject result = new JSObject();
        result.put("printers", printers);
        call.resolve(result);
    }

    // ----------------------------------------------------------------- Helpers

    /** The jobs arrive base64-encoded; the bytes themselves are binary. */
    private byte[] decode(PluginCall call) {
        String data = call.getString("data", null);
        // An absent key and an empty string are both refused, so every job that passes has at
        // least one base64 character.
        if (data == null || data.isEmpty()) {
            call.reject("Nothing to print", null, (Exception) null);
            return null;
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed base64 makes Base64.decode throw IllegalArgumentException; the call is
            // rejected and null tells the caller to stop.
            call.reject("The print data is not valid base64", null, (Exception) null);
            return null;
        }
    }

    private void requestUsbPermission(UsbDevice device, PermissionCallback callback) {
        Context context = getContext();
        // The receiver carries the callback, through which printUsb's lambda reaches
        // handleUsbPermission with the grant result.
        UsbPermissionReceiver receiver = new UsbPermissionReceiver(context, callback);
        IntentFilter filter = new IntentFilter(USB_PERMISSION);
        // Android 13 and later take an explicit not-exported flag, so other apps cannot deliver
        // this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions restrict the senders with a signature permission
            // so other apps cannot send the permission result.
            String selfPermission = context.getApplicationContext().getPackageName()
                    + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // When the app does not hold the permission named after its package, Android 10 and
            // later retry with the op package name. If both fail, a RuntimeException is thrown
            // before anything is registered or requested.
            if (v20.c(context, selfPermission) != PackageManager.PERMISSION_GRANTED) {
                boolean granted = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    selfPermission = context.getOpPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
                    granted = v20.c(context, selfPermission) == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    throw new RuntimeException("Permission " + selfPermission
                            + " is required by your application to receive broadcasts, please add it to your manifest");
                }
            }
            // Only senders holding selfPermission can deliver to this receiver.
            context.registerReceiver(receiver, filter, selfPermission, null);
        }
        // From Android 12 a PendingIntent must declare its mutability; it is mutable so the system
        // can add the grant result and the device to the broadcast intent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE
                : 0;
        // setPackage makes the broadcast explicit to this app, and its action matches the
        // receiver's filter.
        Intent intent = new Intent(USB_PERMISSION).setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, flags);
        usbManager().requestPermission(device, pending);
    }

    private static void sendNetwork(String host, Integer port, byte[] data, PluginCall call) {
        // try-with-resources closes the socket after the write or after a failure, so each job
        // opens and closes its own connection.
        try (Socket socket = new Socket()) {
            // A printer that does not answer fails here after 5 seconds. Failures in resolving the
            // host, connecting or writing all land in the catch below.
            socket.connect(new InetSocketAddress(host.trim(), port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(WRITE_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            // Resolving after flush means the bytes were handed to the socket, not that the
            // printer has printed them.
            call.resolve();
        } catch (Exception e) {
            // The message shows host as given, untrimmed, with the port and the exception's
            // message in parentheses.
            call.reject("Cannot reach the printer at " + host + ":" + port + " (" + e.getMessage() + ")", null, e);
        }
    }

    /**
     * Returns the first interface of USB class 7 (Printer) that also has a bulk-OUT endpoint. A
     * printer interface without one is skipped, and null means the device is not offered as a
     * printer.
     */
    private static UsbInterface printerInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && bulkOut(iface) != null) {
                return iface;
            }
        }
        return null;
    }

    /**
     * Picks the first bulk endpoint whose direction is host to device; interrupt, control and IN
     * endpoints are ignored.
     */
    private static UsbEndpoint bulkOut(UsbInterface iface) {
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = iface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * A match on the product name or on "vendorId:productId" wins; lacking
     * one, a single connected printer is used.
     */
    private UsbDevice findUsbPrinter(String name) {
        // anyPrinter keeps the last printer seen and count holds how many were seen, both used for
        // the fallback at the end.
        UsbDevice anyPrinter = null;
        int count = 0;
        UsbManager usb = usbManager();
        for (UsbDevice device : usb.getDeviceList().values()) {
            if (printerInterface(device) == null) {
                continue;
            }
            String id = device.getVendorId() + ":" + device.getProductId();
            // The product name matches ignoring case; the id must match exactly in decimal, e.g.
            // vendor 1208 and product 514 give "1208:514". The name itself is not trimmed.
            if (name != null && (name.equalsIgnoreCase(usbName(device)) || name.equals(id))) {
                return device;
            }
            anyPrinter = device;
            count++;
        }
        // Fallback: with no name, or a name that matched nothing, one attached printer is
        // returned. Zero printers, or two or more, give null, so printUsb rejects rather than
        // picking one.
        return count == 1 ? anyPrinter : null;
    }

    /** The product name if the printer reports one, else "vendorId:productId". */
    private static String usbName(UsbDevice device) {
        String product = device.getProductName();
        // Blank product names, including ones of only spaces, fall back to the id form, so listUsb
        // never reports an empty name.
        if (product != null && !product.trim().isEmpty()) {
            return product.trim();
        }
        return device.getVendorId() + ":" + device.getProductId();
    }

    private UsbManager usbManager() {
        return (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        // Each chunk gets its own array of exactly length bytes, so bulkTransfer always reads from
        // index 0 of it.
        byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        return chunk;
    }

    private void handleUsbPermission(PluginCall call, UsbDevice device, byte[] data, boolean granted) {
        // A refusal rejects the call without touching the queue.
        if (!granted) {
            call.reject("Permission to use the USB printer was refused", null, (Exception) null);
            return;
        }
        // Print on the queue, not on the thread that delivers the permission result.
        printQueue.execute(() -> sendUsb(call, device, data));
    }

    private void sendUsb(PluginCall call, UsbDevice device, byte[] data) {
        UsbInterface iface = printerInterface(device);
        UsbEndpoint endpoint = iface == null ? null : bulkOut(iface);
        // A missing printer interface, a missing endpoint or a failed openDevice all leave
        // connection null and give the same rejection.
        UsbDeviceConnection connection = endpoint == null
                ? null
                : usbManager().openDevice(device);
        if (connection == null) {
            call.reject("Cannot open the USB printer", null, (Exception) null);
            return;
        }
        // The finally block releases the interface and closes the connection on every path after
        // opening, including the early returns for a refused claim or a failed transfer.
        try {
            // force = true detaches a kernel driver that may hold the interface.
            if (!connection.claimInterface(iface, true)) {
                call.reject("The USB printer is in use", null, (Exception) null);
                return;
            }
            // Example: 40000 bytes go out as 16384, 16384 and 7232 bytes, and each transfer waits
            // up to 5 seconds.
            for (int offset = 0; offset < data.length; offset += USB_CHUNK_BYTES) {
                int length = Math.min(USB_CHUNK_BYTES, data.length - offset);
                byte[] chunk = copy(data, offset, length);
                int sent = connection.bulkTransfer(endpoint, chunk, length, USB_TRANSFER_TIMEOUT_MS);
                // A negative count means the transfer failed; the remaining chunks are not sent
                // and the call is rejected.
                if (sent < 0) {
                    call.reject("Sending to the USB printer failed", null, (Exception) null);
                    return;
                }
            }
            // The call is resolved only after every chunk has been accepted.
            call.resolve();
        } finally {
            connection.releaseInterface(iface);
            connection.close();
        }
    }
}
