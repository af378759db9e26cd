package adblock

import alook.browser.R
import alook.browser.getStringRes

internal enum class AutoUpdatePolicy(val code: Int) {
    WifiOnly(0),
    AllData(1),
    Off(2);

    val label: String
        get() = when (this) {
            WifiOnly -> getStringRes(R.string.abp_autoupdate_wifionly)
            Off -> getStringRes(R.string.abp_autoupdate_off)
            AllData -> getStringRes(R.string.abp_autoupdate_all)
        }

    /** The number stored in the setting "kAutoUpdateKey". */
    val value get() = code
    fun displayName() = label

    companion object {
        /** The policy of a stored number; null for an unknown one. */
        fun fromCode(code: Int) = values().firstOrNull { it.code == code }
    }
}
