/*
 * Applies a parsed book record to the reader once parsing finishes. It sets the title and the
 * loaded flag, then repaginates: at once, or after a relayout and a 70 ms wait while the measuring
 * view's firstLayout flag is set. Last it hides the spinner and shows either the one-time centre
 * hint or the bars.
 */
package alook.browser.ebook

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.UiUtils
import alook.browser.ViewUtils
import alook.browser.ebook.model.TxtEpubRecord
import java.lang.ref.WeakReference
import ui.Alerts

open class RecordLoadedCallback(private val reference: WeakReference<TxtEpubReaderActivity>) : (TxtEpubRecord) -> Unit {
    override fun invoke(record: TxtEpubRecord) {
        // The activity is held weakly, so a parse that outlives the screen does nothing instead of
        // touching a closed reader.
        val activity = reference.get()
        if (activity == null) return
        if (activity.isDestroyed || activity.isFinishing) return
        activity.bookRecord = record
        activity.setTitleText(record.bookName)
        activity.loaded = true
        val calculateView = activity.bookCalculateTextView
        if (!calculateView.firstLayout) {
            activity.refreshReader()
        } else {
            activity.bookCalculateTextView.requestLayout()
            UiUtils.postDelayed(70L, RefreshAfterLayout(activity))
        }
        ViewUtils.setGone(activity.loadingView, true)
        val hintShown = AppUtils.prefs().getBoolean("showEBookCenterHint", false)
        if (!hintShown) {
            Alerts.showAlert(activity, R.string.ebook_reader_hint, R.string.screen_center, CenterHintAlert(activity))
        } else if (activity.isParseFailed()) {
            activity.showBars()
        }
    }
}
