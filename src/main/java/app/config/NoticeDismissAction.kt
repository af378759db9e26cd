/*
 * Stores the notice title under lastNoticeTitle, marking that notice as seen.
 */
package app.config

import alook.browser.putString2
import android.content.DialogInterface

class NoticeDismissAction(val noticeTitle: String) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        putString2("lastNoticeTitle", noticeTitle)
    }
}
