/*
 * Static helpers for location access: they check and request fine location permission, check
 * whether GPS is switched on and open the system location settings. requestPermission asks only
 * when hasPermission reports the permission missing, and it records the request in the static list
 * before asking. The answer then arrives in the activity's onRequestPermissionsResult under
 * REQUEST_CODE.
 */
package ir.lorromex.locationUtils;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    public static final int REQUEST_CODE = 666;
    /**
     * Holds the latest request made while permission is missing; earlier ones are dropped so
     * that closed activities are not kept.
     */
    private static List<PermissionRequest> requests = new ArrayList<>();

    /**
     * Check for location permission.
     * @param activity Calling activity.
     */
    public static boolean hasPermission(Activity activity) {
        boolean has = true;

        // Before API 23 permissions are granted at install time, so the default true stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            has = ContextCompat.checkSelfPermission(activity, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return has;
    }

    /**
     * Request location permission if it is not given.
     */
    public static void requestPermission(Activity activity) {
        // Only a null activity is rejected here.
        if (activity == null) {
            throw new InvalidParameterException("Activity must be a child of BaseActivity");
        }

        if (!hasPermission(activity)) {
            PermissionRequest pr = new PermissionRequest(activity, permission.ACCESS_FINE_LOCATION);
            // Clearing before adding keeps at most one pending request in the list.
            requests.clear();
            requests.add(pr);
            ActivityCompat.requestPermissions(activity, new String[]{permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        }
    }

    public static void goToSettingPage(Activity activity) {
        // The user's choice in that screen is not reported back; isLocationOn has to be called
        // again afterwards to learn it.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static Boolean isLocationOn(Activity activity) {
        android.location.LocationManager manager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location alone still gives false.
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
}
