/*
 * Fills a notice dialog: the positive button reads view when there is a URL and opens it, while
 * the negative button stores the title as seen even when it is labelled cancel.
 */
package app.config

import alook.browser.R
import org.jetbrains.anko.AlertBuilder

class NoticeAlertBuilder(val url: String, val noticeTitle: String, val remember: Boolean) :
    (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        val positiveButtonRes = if (url.isNotEmpty()) R.string.view else R.string.ok
        val negativeButtonRes = if (remember) R.string.cancel else R.string.don_t_remind
        builder.positiveButton(positiveButtonRes, OpenNoticeAction(url, noticeTitle, remember))
        builder.negativeButton(negativeButtonRes, NoticeDismissAction(noticeTitle))
    }
}
