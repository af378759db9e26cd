/*
 * Dialog button handler that asks the system for fine location permission and shows a hint whose
 * action opens the app settings.
 */
package alook.browser

import android.Manifest.permission
import android.content.DialogInterface

class LocationPermissionRequestAction(private val activity: BrowserActivity) : Function1<DialogInterface, Unit> {
    override operator fun invoke(p1: DialogInterface) {
        requestLocationPermission(p1)
    }

    fun requestLocationPermission(it: DialogInterface) {
        with(activity) {
            // The permission result comes back to the activity under get_location_request_code.
            requestPermissions(
                arrayOf(
                    permission.ACCESS_FINE_LOCATION
                ), R.id.get_location_request_code
            )
            showActionHint(
                getString(R.string.site_location_permission_hint),
                R.string.go_setting
            ) {
                // The hint passes its view to OpenSettingsAction, which ignores it.
                OpenSettingsAction(
                    activity
                ).invoke(it)
            }
        }
    }
}
