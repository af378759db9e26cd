/*
 * Contract for checking, requesting and explaining runtime permissions, with results delivered
 * through a PermissionResultCallback.
 */
package permission;

public interface PermissionRequester {
    boolean canRequestPermission(String str);

    boolean hasPermission(String str);

    void requestPermissions(String[] strArr, PermissionResultCallback permissionResultCallback);

    default boolean shouldShowRationale(String str) {
        return false;
    }
}
