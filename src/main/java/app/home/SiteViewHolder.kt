/*
 * Keeps the views of one home site cell, which HomeSitesAdapter builds in code and rebinds, and
 * rounds scaled font sizes to half steps.
 */
package app.home

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.floor
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import app.ui.RecycledSafeImageView

class SiteViewHolder(frame: _FrameLayout, container: _RelativeLayout, card: _FrameLayout, iconView: RecycledSafeImageView, titleView: TextView, labelView: TextView, overlay: View) : RecyclerView.ViewHolder(frame) {
    val container: View = container
    val card: FrameLayout = card
    val iconView: ImageView = iconView
    val titleView: TextView = titleView
    var labelView: TextView = labelView
    var overlay: View = overlay
    companion object {
        val siteViewType = 0
    }

    object FontSizeRounder {
        /**Rounds up when the fraction is above 0.65, else to the half step below; never less than 11.*/
        fun roundFontSize(textSize: Float): Float {
            // Example: 12.5 × 1.2 = 15.0 has fraction 0 and becomes 15.5; 31.7 rounds up to 32;
            // 10.0 gives 10.5, which is raised to 11.
            val decimal = textSize - floor(textSize.toDouble()).toFloat()
            return (if (decimal > 0.65) ceil(textSize.toDouble()).toFloat() else floor(textSize.toDouble()).toFloat() + 0.5f).coerceAtLeast(11f)
        }
    }
}
