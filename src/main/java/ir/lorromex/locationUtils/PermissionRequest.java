/*
 * Pairs an activity with a requested permission; two requests are equal only when they hold the
 * very same activity instance and equal permission strings, and two null permissions count as
 * equal.
 */
package ir.lorromex.locationUtils;

import android.app.Activity;
import android.text.TextUtils;

public class PermissionRequest {

    public Activity activity;
    public String permission;

    public PermissionRequest() {
    }

    public PermissionRequest(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PermissionRequest)) {
            return false;
        }

        PermissionRequest pr = (PermissionRequest) obj;
        return this.activity == pr.activity && TextUtils.equals(this.permission, pr.permission);
    }
}
