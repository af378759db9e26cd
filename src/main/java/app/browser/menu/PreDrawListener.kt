/*
 * One-shot pre-draw hook: scrolls the tray to the current tab, then unregisters through the saved
 * observer, or through the view's current observer if the saved one is dead.
 */
package app.browser.menu

import android.view.View
import android.view.ViewTreeObserver

class PreDrawListener(val view: View, val observer: ViewTreeObserver,val fragment: TabTrayFragment) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        fragment.scrollToCurrentTab()
        observer.takeIf { it.isAlive }?.removeOnPreDrawListener(this)
            ?: view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
