/*
 * Called by AccessGPSDialog and AccessPermissionDialog when their settings button is tapped.
 */
package ir.lorromex.ui;

public interface DialogCallBack {

    void onGoToSettingClick();

}
