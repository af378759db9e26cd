/*
 * Copies an ad-block subscription's URL to the system clipboard, then shows the copied message on
 * the settings activity.
 */
package alook.browser.settings

import adblock.AdBlockSubscription
import alook.browser.AppUtils
import alook.browser.R
import alook.browser.showLoadingMessage
import android.content.ClipboardManager
import android.content.Context

internal class CopyTextAction internal constructor(
    private val item: AdBlockSubscription,
    private val activity: BrowserSettingActivity
) : () -> Unit {
    override fun invoke() {
        // A subscription with a null URL puts an empty string on the clipboard.
        val text = item.url ?: ""
        val clipboardManager = AppUtils.getAppContext().getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        clipboardManager.setText(text)
        showLoadingMessage(activity, R.string.copied)
    }
}
