/*
 * Sets up the chapter dialog's bottom sheet on the first pre-draw, then unregisters itself so this
 * runs once.
 */
package alook.browser.ebook

import android.view.View
import android.view.ViewTreeObserver

class PreDrawRemover(
    private val rootView: View,
    private val viewObserver: ViewTreeObserver,
    private val dialog: ChapterSearchDialog
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        dialog.setupBottomSheet()
        // A stored observer that is no longer alive must not be used, so the root view's current
        // observer is used instead.
        if (viewObserver.isAlive) {
            viewObserver.removeOnPreDrawListener(this)
        } else {
            rootView.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the pending draw go ahead.
        return true
    }
}
