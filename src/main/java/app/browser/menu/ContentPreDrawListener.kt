/*
 * Calls the sheet's adjustBottomSheet once, just before the next draw, then unregisters itself
 * from the observer it was added to.
 */
package app.browser.menu

import android.view.View
import android.view.ViewTreeObserver

class ContentPreDrawListener(
    private val view: View,
    private val viewTreeObserver: ViewTreeObserver,
    private val sheetFragment: ContentSheetFragment
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        sheetFragment.contentRef?.get()?.adjustBottomSheet()
        // A ViewTreeObserver that is no longer alive throws on removal, so the view's current
        // observer is used instead.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the pending frame draw.
        return true
    }
}
