/*
 * Records once, ignoring case, whether the manufacturer matches either vendor name.
 */
package alook.browser

import android.os.Build

object DeviceVendorCheck {
    val isHuaweiOrHonor: Boolean = Build.MANUFACTURER.equals("HUAWEI", true) || Build.MANUFACTURER.equals(
        "HONOR", true)
}
