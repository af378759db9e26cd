/*
 * Scrolls the dialog's menu to its selected item on the first pre-draw pass, then unregisters
 * itself; returning true lets that frame draw.
 */
package app.ui

import android.view.View
import android.view.ViewTreeObserver

/**
 * 首次预绘制时滚动到选中项，然后移除自身
 *
 * @property view [View]
 * @property observer [ViewTreeObserver]
 * @property fragment [ShortcutDialogFragment]
 */
internal class PreDrawDismisser(
    private val view: View,
    private val observer: ViewTreeObserver,
    private val fragment: ShortcutDialogFragment) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        fragment.pageRef?.get()?.scrollToSelected()
        // The captured observer may no longer be alive, and then the view's current observer is
        // the one holding this listener.
        if (observer.isAlive) observer.removeOnPreDrawListener(this)
        else view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

}
