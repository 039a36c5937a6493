package ir.lorromex.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import ir.lorromex.locationUtils.LocationManager;

/**
 * Shows the web app at the "URL" extra, and gives the page the device's location once permission
 * is granted and GPS is on.
 */
public class ActivityWebView extends AppCompatActivity {

    WebView webView;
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
            geolocationCallback.invoke(geolocationOrigin, true, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LocationManager.REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            answerGeolocationPrompt();
        } else {
            AccessPermissionDialog dialog = new AccessPermissionDialog();
            dialog.setOnClickListener(() -> startActivity(new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
            dialog.show(getSupportFragmentManager(), null);
        }
    }
}
