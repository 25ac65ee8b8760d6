package unnamed;

/** Told whether the user allowed the app to use a USB device. */
public interface PermissionCallback {
    void onResult(boolean granted);
}
