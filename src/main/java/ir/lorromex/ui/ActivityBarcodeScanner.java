/*
 * Scans one barcode with the camera and returns its text to the caller in the "barcode" extra with
 * RESULT_OK. If camera permission is held at onCreate, it shows a ZXingScannerView whose camera
 * starts in onResume and stops in onPause. Otherwise it only asks for the permission and shows no
 * view. When the answer comes, a grant ends the activity, while a refusal leads to a dialog that
 * either asks again or finishes.
 */
package ir.lorromex.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ActivityBarcodeScanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    /**
     * Used only for the camera request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (checkPermission()) {
            startSetup();

        } else {
            requestPermission();
        }

    }

    private void startSetup() {
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission at onCreate mScannerView was never created, even if it was granted
        // since, so only an existing view is used.
        if (mScannerView != null) {
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera on resume
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same guard as in onResume: no view exists without permission at onCreate.
        if (mScannerView != null) {
            mScannerView.stopCamera();           // Stop camera on pause
        }

    }

    @Override
    public void handleResult(Result rawResult) {

        // The first decoded barcode ends the activity with its text as the result; nothing further
        // is scanned.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("barcode", rawResult.getText());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(ActivityBarcodeScanner.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults means the request was interrupted, and it is treated like
                // a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent resultIntent = new Intent();
                    // Granting does not start the scanner in this instance; the caller receives
                    // "restart" in place of a barcode and has to launch the activity again to
                    // scan.
                    resultIntent.putExtra("barcode", "restart");
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();

                } else {

                    // Below API 23 no runtime refusal can happen, so the explanation dialog
                    // appears only on 23 and later, and only while the camera is still not
                    // granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(ActivityBarcodeScanner.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("\u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0644\u0627\u0632\u0645 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u062f\u0647\u06cc\u062f");
                        }
                    }
                }
                break;

        }
    }

    private void showMessageOKCancel(String message) {

        // The positive button asks for the permission again, and the answer comes back through
        // onRequestPermissionsResult; the negative one finishes without setting a result, so the
        // caller gets RESULT_CANCELED.
        new AlertDialog.Builder(ActivityBarcodeScanner.this)
                .setMessage(message)
                .setPositiveButton("\u0628\u0627\u0634\u0647", (dialog, which) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission();
                    }
                })
                .setNegativeButton("\u0641\u0639\u0644\u0627 \u0646\u0647", (dialog, which) -> {
                    finish();
                })
                .create()
                .show();

    }
}
