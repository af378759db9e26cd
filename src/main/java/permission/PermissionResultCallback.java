/*
 * Receives the grant results and permission names from a permission request.
 */
package permission;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(int[] iArr, String[] strArr);
}
