package alook.browser.settings

import alook.browser.ViewUtils

/** Picks an image with request code 1. */
class SelectOption1(val activity: BrowserSettingActivity) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        (o as Number).toInt()
        // Request code 1 tells which image this pick is for.
        ViewUtils.pickImage(activity, 1)
    }
}
