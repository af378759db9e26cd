/*
 * PermissionHelper backed by a weakly held Activity. Each check first resolves the reference and
 * answers false when the Activity is gone; otherwise it delegates to the Activity or its
 * PackageManager.
 */
package permission;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityPermissionHelper extends PermissionHelper {
    public WeakReference<Activity> activityRef;

    public ActivityPermissionHelper(WeakReference<Activity> weakReference) {
        this.activityRef = weakReference;
    }

    @Override
    public boolean shouldShowRationale(String str) {
        Activity activity = this.activityRef.get();
        return activity == null ? false : activity.shouldShowRequestPermissionRationale(str);
    }

    @Override
    public boolean requestPermissionsFromActivity(String[] strArr, int requestCode) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            // false means no request was sent; true only says requestPermissions was called, not
            // that any permission was granted.
            return false;
        }
        activity.requestPermissions(strArr, requestCode);
        return true;
    }

    @Override
    public boolean isPermissionRevoked(String str) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return false;
        }
        return activity.getPackageManager().isPermissionRevokedByPolicy(str, activity.getPackageName());
    }
}
