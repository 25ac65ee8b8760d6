package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * Receives the one answer to a USB permission request: it unregisters itself from the context it
 * was registered with and hands the grant result, false when absent, to the callback.
 */
public class UsbPermissionReceiver extends BroadcastReceiver {
    private final Context context;
    private final PermissionCallback callback;

    public UsbPermissionReceiver(Context context, PermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        context.unregisterReceiver(this);
        callback.onResult(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
    }
}
