package alook.browser

import android.os.Build
import da.n_2

object DeviceVendorCheck {
    /**
     * Computed once, on first access of the object, and kept for the process.
     */
    val isHuaweiOrHonor: Boolean = n_2.n(Build.MANUFACTURER, "HUAWEI") || n_2.n(
        Build.MANUFACTURER, "HONOR")
}
