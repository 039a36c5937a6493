/*
 * Hosts the page in a WebView built in code and answers the page's geolocation prompts in steps.
 * The chrome client stores the origin and callback, answerGeolocationPrompt asks for the location
 * permission or shows the GPS dialog, and onRequestPermissionsResult calls it again after a grant
 * so that GPS is then checked. A barcode scan is a for-result round trip:
 * PageInterface.scanBarcode starts the scanner, and onActivityResult passes its text to the page's
 * JavaScript.
 */
package ir.lorromex.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import ir.lorromex.fcm.LorromexFirebaseInstanceIDService;
import ir.lorromex.locationUtils.LocationManager;
import ir.lorromex.model.AndroidDeviceInfo;

import org.json.JSONObject;

/**
 * Shows the web app at the "URL" extra, and gives the page the device's location once permission
 * is granted and GPS is on; the page calls the device through {@link PageInterface}.
 */
public class ActivityWebView extends AppCompatActivity {

    private static final int SCAN_REQUEST_CODE = 1;

    /**
     * Package-private so the tests can reach the web view directly.
     */
    WebView webView;
    /**
     * Each prompt overwrites both fields, so only the latest prompt is ever answered, possibly
     * after a permission round trip.
     */
    private String geolocationOrigin;
    private GeolocationPermissions.Callback geolocationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Links open inside this web view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                geolocationOrigin = origin;
                geolocationCallback = callback;
                answerGeolocationPrompt();
            }
        });
        webView.addJavascriptInterface(new PageInterface(), "Android");
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    /**
     * Asks for what is missing, the permission or GPS, or else lets the page's origin have the
     * location.
     */
    private void answerGeolocationPrompt() {
        if (!LocationManager.hasPermission(this)) {
            LocationManager.requestPermission(this);
        } else if (!LocationManager.isLocationOn(this)) {
            AccessGPSDialog dialog = new AccessGPSDialog();
            dialog.setOnClickListener(() -> LocationManager.goToSettingPage(this));
            dialog.show(getSupportFragmentManager(), null);
        } else {
            // Passing false for retain means the grant isn't remembered, so the page's next
            // location request prompts again and goes through these checks once more.
            geolocationCallback.invoke(geolocationOrigin, true, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored here.
        if (requestCode != LocationManager.REQUEST_CODE) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            answerGeolocationPrompt();
        } else {
            AccessPermissionDialog dialog = new AccessPermissionDialog();
            dialog.setOnClickListener(() -> startActivity(new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * What the page asks of the device, as window.Android.
     */
    class PageInterface {

        /**
         * Opens the scanner; the scanned text reaches the page's onBarcodeScanned(text).
         */
        @JavascriptInterface
        public void scanBarcode() {
            // Methods marked @JavascriptInterface are called on the WebView's own background
            // thread, not the main one; the scan's result comes back through onActivityResult.
            startActivityForResult(new Intent(ActivityWebView.this, ActivityBarcodeScanner.class), SCAN_REQUEST_CODE);
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            return new AndroidDeviceInfo(ActivityWebView.this).getGson();
        }

        /**
         * Null while no push token exists.
         */
        @JavascriptInterface
        public String getToken() {
            return LorromexFirebaseInstanceIDService.getToken();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or the result of any other request, leaves the page untouched; data is
        // read only after RESULT_OK.
        if (requestCode != SCAN_REQUEST_CODE || resultCode != RESULT_OK) {
            return;
        }
        String barcode = data.getStringExtra("barcode");
        if ("restart".equals(barcode)) {
            // The scanner was just given the camera and only scans once started again.
            new PageInterface().scanBarcode();
        } else {
            // JSONObject.quote turns the text into a JavaScript string literal and escapes quotes,
            // so a scan of 40"06 becomes onBarcodeScanned("40\"06") and the text can't end the
            // string early.
            webView.evaluateJavascript("onBarcodeScanned(" + JSONObject.quote(barcode) + ")", null);
        }
    }
}
