/*
 * Static wrappers over View colour setters; setBackgroundTint wraps one colour in a
 * ColorStateList, so every state of the view gets the same tint.
 */
package colors

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView

/** Background and text colours of views built in code. */
object ColorUtils {
    @JvmStatic fun applyBackground(view: View, color: Int) = view.setBackgroundColor(color)

    @JvmStatic fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)

    @JvmStatic fun setBackgroundTint(view: View, color: Int) {
        view.backgroundTintList = ColorStateList.valueOf(color)
    }
}
