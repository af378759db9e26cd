/*
 * Before the next frame, sets the peek height of the bottom sheet found in anchor's root view to
 * view's height, then unregisters itself so this runs once.
 */
package dlna

import alook.browser.R
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetPeekListener(
    val view: View,
    val observer: ViewTreeObserver,
    val anchor: View
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        anchor.rootView?.let { root ->
            (root.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout)?.let {
                (it.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
                    params.behavior as? BottomSheetBehavior<*>
                }
            }?.setPeekHeight(view.height)
        }
        // Removing a listener from a dead observer throws, so the view's current observer is used
        // instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
