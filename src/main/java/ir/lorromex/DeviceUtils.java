/*
 * Reads device facts from android.os.Build and the secure settings and returns them as plain
 * strings; every method is static and keeps no state.
 */
package ir.lorromex;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the app tells the server and the page about the device.
 */
public class DeviceUtils {

    /**
     * Manufacturer and model, e.g. "Google Pixel 8"; the model alone when it already names the
     * manufacturer.
     */
    public static String getDeviceName() {
        // startsWith is case-sensitive: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // but "acme" with "Acme X1" gives "acme Acme X1".
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The device's ANDROID_ID, a hex string and so path-safe.
     */
    public static String getDeviceUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
