/*
 * Shows a bottom sheet of icon tint choices. Each tintColors entry becomes one row, wired to
 * IconChooserAction with that entry's index.
 */
package alook.browser

import android.view.View
import app.ui.BottomSheetMenu

class ShowIconColorPickerAction(val activity: AddToHomeScreenActivity, val anchor: View) : (Int) -> Unit {

    override fun invoke(keyCode: Int) {
        val builder = BottomSheetMenu.Builder.create(activity, R.string.alook_icon, null, anchor)
        // The range 0..6 covers all seven tintColors entries, so adding a color also means
        // widening this range. IconChooserAction receives these indices in array order.
        for (index in 0..6) {
            builder.addItem(tintColors.get(index), false, false, IconChooserAction(activity, index))
        }
        builder.showPopup()
    }

    private val tintColors = arrayOf(
        R.string.default_str, R.string.green,
        R.string.blue, R.string.yellow, R.string.black,
        R.string.watermelon_red, R.string.dark_gray
    )
}
