/*
 * Switch whose thumb and track are recolored each time the checked state changes.
 */
package alook.browser.video

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.Switch

class VideoSettingSwitch(context: Context?, attrs: AttributeSet?) : Switch(context, attrs) {
    override fun setChecked(checked: Boolean) {
        // The state is stored by super before any tinting, so a failure in the tinting below
        // cannot undo it.
        super.setChecked(checked)
        try {
            val thumbDrawable = thumbDrawable
            // This is the checked track color; it is replaced only when the switch is unchecked.
            var trackColor: Int = -10175103
            if (thumbDrawable != null) {
                // SRC_IN replaces the thumb's color and keeps its shape.
                thumbDrawable.setColorFilter(
                    if (checked) -10175103 else -6710887,
                    PorterDuff.Mode.SRC_IN
                )
            }
            val trackDrawable = trackDrawable
            if (trackDrawable != null) {
                if (!checked) {
                    trackColor = -1052689
                }
                // MULTIPLY blends the color into the existing track image instead of replacing it.
                trackDrawable.setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY)
            }
        } catch (e: NullPointerException) {
            // A NullPointerException raised during tinting is only printed, so setChecked never
            // throws it.
            e.printStackTrace()
        }
    }
}
