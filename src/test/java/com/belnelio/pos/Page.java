/*
 * Plays the shop's web page and the USB host for the tests and the start: posts a message to the
 * WebView's "androidBridge" interface as the page would and waits for the reply, answers the USB
 * permission dialog with the broadcast the system sends, and attaches printers through
 * Robolectric's USB shadows, whose connection records the size of each bulk transfer.
 */
package com.belnelio.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowWebView;

import unnamed.Bridge;

public final class Page {
    /** Bytes carried by each bulk transfer since the last reset. */
    public static final List<Integer> transfers = new ArrayList<>();
    public static volatile boolean failOpen;
    public static volatile boolean failClaim;
    public static volatile boolean failTransfer;
    /** Set when the app asks for USB permission, cleared when the dialog answers. */
    public static volatile boolean permissionAsked;

    private Page() {
    }

    public static void reset() {
        synchronized (transfers) {
            transfers.clear();
        }
        failOpen = false;
        failClaim = false;
        failTransfer = false;
        permissionAsked = false;
    }

    /** Attaches a USB device with one class-7 interface and one bulk endpoint, OUT or IN. */
    public static UsbDevice attach(Context context, int vendor, int product, String name, boolean bulkOut,
            boolean permission) {
        UsbInterface iface = new UsbInterface(0, 0, null, 7, 1, 2);
        iface.setEndpoints(new Parcelable[] {new UsbEndpoint(bulkOut ? 0x01 : 0x81, 2, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new Parcelable[] {iface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + vendor + "-" + product, vendor, product,
                0, 0, 0, "maker", name, "1.0", new UsbConfiguration[] {config}, "serial",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    /**
     * Posts one message to the bridge and returns the JSON the page receives for it, or null when
     * nothing comes back within 15 seconds. A non-null grant answers a USB permission request.
     */
    public static String post(Activity activity, String json, Boolean grant) throws InterruptedException {
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        String before = webView.getLastEvaluatedJavascript();
        ((Bridge) webView.getJavascriptInterface("androidBridge")).postMessage(json);
        for (int waited = 0; waited < 15000; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            if (grant != null && permissionAsked) {
                permissionAsked = false;
                activity.sendBroadcast(new Intent("com.belnelio.pos.USB_PERMISSION")
                        .setPackage(activity.getPackageName())
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, grant.booleanValue()));
                continue;
            }
            String last = webView.getLastEvaluatedJavascript();
            if (last != before) {
                return last.substring(last.indexOf('(') + 1, last.length() - 1);
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            return failOpen ? null : super.openDevice(device);
        }

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pending) {
            permissionAsked = true;
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface iface, boolean force) {
            return !failClaim;
        }

        @Implementation
        @Override
        protected boolean releaseInterface(UsbInterface iface) {
            return true;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (failTransfer) {
                return -1;
            }
            synchronized (transfers) {
                transfers.add(length);
            }
            return length;
        }
    }
}
