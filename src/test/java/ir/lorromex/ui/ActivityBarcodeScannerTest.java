/*
 * Robolectric tests of how ActivityBarcodeScanner ends: with the scanned text, with "restart"
 * after the camera permission is granted mid-run, or cancelled after a denial. Each test checks
 * the result code and the "barcode" extra that ActivityWebView.onActivityResult reads.
 */
package ir.lorromex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityBarcodeScannerTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Granting the permission before setup lets the scanner start with the camera; without it,
     * setup makes the scanner ask for CAMERA.
     */
    private ActivityBarcodeScanner start(boolean permission) {
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        return Robolectric.buildActivity(ActivityBarcodeScanner.class).setup().get();
    }

    private static void assertFinishedOkWith(ActivityBarcodeScanner scanner, String barcode) {
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(barcode, shadowOf(scanner).getResultIntent().getStringExtra("barcode"));
    }

    @Test
    public void scanFinishesWithBarcode() {
        ActivityBarcodeScanner scanner = start(true);
        // handleResult is called directly, as the scanning library would call it on a decode.
        scanner.handleResult(new Result("4006381333931", null, null, BarcodeFormat.EAN_13));

        assertFinishedOkWith(scanner, "4006381333931");
    }

    @Test
    public void grantAfterAskingFinishesWithRestart() {
        ActivityController<ActivityBarcodeScanner> controller = Robolectric.buildActivity(ActivityBarcodeScanner.class).setup();
        ActivityBarcodeScanner scanner = controller.get();
        assertEquals(CAMERA[0], shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // Follows Android's order while its permission dialog covers the activity: paused,
        // permission granted, result delivered, then resumed.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The test expects the scanner to handle request code 200 as its camera request.
        scanner.onRequestPermissionsResult(200, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume().pause();

        assertFinishedOkWith(scanner, "restart");
    }

    @Test
    public void denialDialogNegativeButtonFinishesCanceled() {
        ActivityBarcodeScanner scanner = start(false);
        scanner.onRequestPermissionsResult(200, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click posted to the main thread before the test checks that the
        // scanner finished.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        // RESULT_CANCELED makes ActivityWebView.onActivityResult return without touching the page.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
