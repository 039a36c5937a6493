/*
 * Robolectric tests of ActivityWebView: the page load, each branch of the geolocation prompt, the
 * two settings dialogs, the barcode round trip through PageInterface and onActivityResult, and the
 * device info JSON. promptForLocation fakes the page's prompt by calling the web view's chrome
 * client directly, with a callback that records the allowed origin.
 */
package ir.lorromex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;

import androidx.fragment.app.DialogFragment;

import ir.lorromex.customer.lorromex.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private ActivityController<ActivityWebView> controller;
    private ActivityWebView activity;
    /** The origin that the page's geolocation prompt was answered for, with "allowed". */
    private String allowed;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
                .putExtra("URL", "https://shop.storefront.example/app");
        // setup runs create, start and resume, so onCreate has already loaded the URL and
        // registered the page interface.
        controller = Robolectric.buildActivity(ActivityWebView.class, intent).setup();
        activity = controller.get();
    }

    @Test
    public void loadsGivenUrlWithJavaScript() {
        assertEquals("https://shop.storefront.example/app", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    private void promptForLocation(boolean permission, boolean gps) {
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // Android's LocationManager is named in full to keep it apart from the app's class of the
        // same name; the GPS provider's state decides whether location counts as on.
        shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, gps);
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed = allow ? origin : null;
        // Calls the chrome client as the WebView would when the page asks for location, so
        // answerGeolocationPrompt runs at once.
        shadowOf(activity.webView).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("https://shop.storefront.example", callback);
    }

    private DialogFragment shownDialog() {
        // DialogFragment.show commits its transaction asynchronously, so the fragment exists only
        // after the main looper runs; it is expected to be the only fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Clicks the button; true when the dialog is gone afterwards. */
    private boolean clickDismisses(DialogFragment dialog, int button) {
        dialog.requireDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().isEmpty();
    }

    @Test
    public void grantAfterAskingWithGpsOnGivesPageLocation() {
        promptForLocation(false, true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 666 is the value LocationManager.REQUEST_CODE is expected to hold;
        // onRequestPermissionsResult ignores any other code.
        assertEquals(666, request.requestCode);
        assertEquals(LOCATION[0], request.requestedPermissions[0]);
        assertNull(allowed);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The grant makes answerGeolocationPrompt run again; with permission granted and GPS on,
        // it now invokes the stored callback.
        activity.onRequestPermissionsResult(666, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("https://shop.storefront.example", allowed);
    }

    @Test
    public void askingAgainFromNewScreenFreesClosedOne() {
        promptForLocation(false, true);
        WeakReference<ActivityWebView> closed = new WeakReference<>(activity);
        controller.destroy();
        // Builds a second activity, as reopening the screen would, and prompts from it so that the
        // permission request now starts from the new activity.
        setUp();
        promptForLocation(false, true);
        // System.gc is only a request, so it is tried up to ten times; the assertion fails if
        // anything still holds the destroyed activity.
        for (int i = 0; i < 10 && closed.get() != null; i++) {
            System.gc();
        }

        assertNull(closed.get());
    }

    @Test
    public void deniedPermissionShowsDialogWhoseSettingsOpenAppSettings() {
        promptForLocation(false, true);
        activity.onRequestPermissionsResult(666, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        DialogFragment dialog = shownDialog();
        assertTrue(dialog instanceof AccessPermissionDialog);

        assertTrue(clickDismisses(dialog, R.id.btn_setting));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:ir.lorromex.customer.lorromex", settings.getDataString());
        assertNull(allowed);
    }

    @Test
    public void gpsOffShowsDialogWhoseSettingsOpenLocationSettings() {
        promptForLocation(true, false);
        DialogFragment dialog = shownDialog();
        assertTrue(dialog instanceof AccessGPSDialog);

        assertTrue(clickDismisses(dialog, R.id.btn_setting));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(allowed);
    }

    @Test
    public void dialogCloseButtonOnlyDismisses() {
        promptForLocation(true, false);

        // R.id.btnDismiss closes the dialog without starting any activity.
        assertTrue(clickDismisses(shownDialog(), R.id.btnDismiss));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private ActivityWebView.PageInterface page() {
        // The object registered under "Android", the name the page uses as window.Android.
        return (ActivityWebView.PageInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    private IntentForResult startedScanner() {
        // Takes the oldest activity started for a result and removes it from the queue, so two
        // calls see two separate starts.
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityBarcodeScanner.class.getName(), scan.intent.getComponent().getClassName());
        return scan;
    }

    @Test
    public void scannedBarcodeReachesPageQuoted() {
        page().scanBarcode();
        shadowOf(activity).receiveResult(startedScanner().intent, Activity.RESULT_OK,
                new Intent().putExtra("barcode", "40\"06"));

        // Read without Java escapes, the expected JavaScript is onBarcodeScanned("40\"06"), with
        // the inner quote still escaped.
        assertEquals("onBarcodeScanned(\"40\\\"06\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void restartStartsScannerAgainAndCancelHandsNothing() {
        page().scanBarcode();
        shadowOf(activity).receiveResult(startedScanner().intent, Activity.RESULT_OK,
                new Intent().putExtra("barcode", "restart"));
        // The second startedScanner call checks that "restart" started the scanner again;
        // cancelling that scan must start nothing and evaluate no JavaScript.
        shadowOf(activity).receiveResult(startedScanner().intent, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void deviceInfoIsJsonOfDevice() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        JSONObject info = new JSONObject(page().getDeviceInfo());

        // deviceModel may carry the manufacturer in front of the model, as
        // DeviceUtils.getDeviceName does, so only the ending is checked.
        assertTrue(info.getString("deviceModel").endsWith(Build.MODEL));
        assertEquals("0123456789abcdef", info.getString("uid"));
        assertEquals(Build.VERSION.RELEASE, info.getString("androidVersion"));
    }
}
