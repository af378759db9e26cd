/*
 * One-shot pre-draw listener that sizes the PageUpDownBar to 39 by 117 dp, aligns it to the
 * parent's end unless it is pinned left, and sets its top margin from the stored vertical rate.
 */
package alook.browser

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import org.jetbrains.anko.dip
import app.ui.PageUpDownBar

class PreDrawLayoutListener(private val view: View, private val observer: ViewTreeObserver, private val bar: PageUpDownBar, private val activity: BrowserActivity) : ViewTreeObserver.OnPreDrawListener {

    // Sizes and places the bar on the first draw, then stops listening
    override fun onPreDraw(): Boolean {
        // The cast requires the bar to sit in a RelativeLayout; any other parent makes this throw
        // ClassCastException.
        val layoutParams = bar.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = activity.dip(39)
        layoutParams.height = activity.dip(117)
        if (!PageUpDownBar.isPinnedToLeft) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        // pinYRate scales the root view height: a 2000 px root and a rate of 0.25 give a 500 px
        // top margin.
        layoutParams.topMargin = (activity.getRootView2().height * PageUpDownBar.pinYRate).toInt()
        view.layoutParams = layoutParams
        // A ViewTreeObserver that is no longer alive must not be used, so removal falls back to
        // the view's current observer.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the current draw pass go ahead.
        return true
    }
}
