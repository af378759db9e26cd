/*
 * Adds the two buttons of the reader's center hint alert. OK brings the bars back. The other
 * button records a flag so the hint is not shown again, then hides the bars after a short posted
 * delay.
 */
package alook.browser.ebook

import alook.browser.AppContext
import alook.browser.Dimens
import alook.browser.R
import android.view.View
import org.jetbrains.anko.AlertBuilder

/**
 * Adds the buttons of the reader's center hint alert.
 */
class HintDialogBuilder(private val activity: TxtEpubReaderActivity) :
    ((AlertBuilder<*>) -> Unit) {
    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.positiveButton(android.R.string.ok) { activity.showBars() }
        alertBuilder.negativeButton(R.string.don_t_remind) {
            // The flag is set before the delayed block runs, so later checks already see it.
            AppContext.setFlag("showEBookCenterHint")
            Dimens.postDelayed2(70L) {
                activity.hideSystemBars()
                @Suppress("DEPRECATION")
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }
}
