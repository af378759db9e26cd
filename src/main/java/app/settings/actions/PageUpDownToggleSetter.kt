package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda for the page up/down toggle
 */
object PageUpDownToggleSetter : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Writes only the "isShowPageUpDown" key.
        AppUtils.putBoolean2("isShowPageUpDown", value)
    }
}
