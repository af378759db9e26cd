/*
 * When the hide animation ends, makes the header and footer toolbars invisible and sets the
 * activity's uiHidden flag to false.
 */
package alook.browser.ebook

import alook.browser.ViewUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ToolbarHideListener(val activity: TxtEpubReaderActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        ViewUtils.setVisibleOrInvisible(activity.headerToolbar, false)
        ViewUtils.setVisibleOrInvisible(activity.footerToolbar, false)
        activity.uiHidden = false
    }
}
