/*
 * Opens the notice URL in the current tab when a main activity exists, and records the title as
 * seen only when remember is set.
 */
package app.config

import alook.browser.mainActivity
import alook.browser.putString2
import android.content.DialogInterface

class OpenNoticeAction(val noticeUrl: String, val noticeTitle: String, val remember: Boolean) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        mainActivity?.loadUrlInCurrentTab(noticeUrl, false)
        if (remember) {
            putString2("lastNoticeTitle", noticeTitle)
        }
    }
}
