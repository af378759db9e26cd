/*
 * Ignores its Int argument and starts image picking from the activity with the requestVideoFile
 * request code.
 */
package alook.browser.settings

import app.ui.util.pickImage

class CacheClearConfirm(private val activity: BrowserSettingActivity) : (Int) -> Unit {
    override fun invoke(it: Int) = pickImage(activity, BrowserSettingActivity.requestVideoFile)

}
