/*
 * Tab tray sheet callback: hiding the sheet selects the current tab, and sliding below the
 * collapsed height pushes the toolbar down along with the sheet.
 */
package app.browser.menu

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetSlideCallback(private val fragment: TabTrayFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.selectCurrentTab()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        if (slideOffset < 0) {
            val behavior = fragment.bottomSheetBehavior!!
            // The offset runs from 0 when collapsed to -1 when hidden, so with a 200 px peek an
            // offset of -0.5 moves the toolbar 100 px; a peek of -1 yields under 1 px.
            val translation = (if (behavior.peekHeight == -1) {
                -1
            } else {
                behavior.peekHeight
            }) * -slideOffset
            fragment.toolBar.translationY = translation
        } else {
            fragment.toolBar.translationY = 0f
        }
    }
}
