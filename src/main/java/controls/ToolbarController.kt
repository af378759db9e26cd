/*
 * Builds the gallery's bottom bar once, in the constructor, and pins it to the bottom of the
 * gallery it is given. The buttons get no click listeners here, so callers attach them through the
 * public fields. bind only rewrites the two texts, so it can be called again each time the shown
 * image changes without rebuilding any view.
 */
package controls

import alook.browser.R
import alook.browser.dpToPx
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.github.piasy.biv.view.BigImageView

/**
 * The gallery's bottom bar: the open image's title and "n / total", and buttons to see all the
 * page's images (collection), save and share. It adds itself to [gallery].
 */
class ToolbarController(gallery: FrameLayout) {
    val titleView = TextView(gallery.context).apply {
        setTextColor(Color.WHITE)
        maxLines = 1
    }
    val positionView = TextView(gallery.context).apply { setTextColor(Color.WHITE) }
    val collectionBtn = ImageButton(gallery.context).apply {
        setImageResource(R.drawable.menu_webpage_images)
        setBackgroundColor(Color.TRANSPARENT)
    }
    val saveBtn = TextView(gallery.context).apply {
        setText(R.string.save_to_pictures)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
    val shareBtn = ImageButton(gallery.context).apply {
        setImageResource(R.drawable.ic_action_share)
        setBackgroundColor(Color.TRANSPARENT)
    }
    val toolbarView = LinearLayout(gallery.context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dpToPx(12), 0, dpToPx(12), 0)
        addView(positionView)
        // A width of 0 with weight 1 hands the title all the width the other children leave, so a
        // long title is cut off instead of pushing the buttons off the bar; -2 is WRAP_CONTENT and
        // -1 is MATCH_PARENT.
        addView(titleView, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dpToPx(12) })
        addView(collectionBtn, LinearLayout.LayoutParams(dpToPx(48), -1))
        addView(saveBtn, LinearLayout.LayoutParams(-2, -1))
        addView(shareBtn, LinearLayout.LayoutParams(dpToPx(48), -1))
    }
    @JvmField
    val root: FrameLayout = FrameLayout(gallery.context).apply {
        // 0x80000000 is ARGB black at about half alpha, so the image shows through the bar; the
        // literal is a Long in Kotlin, hence toInt.
        setBackgroundColor(0x80000000.toInt())
        addView(toolbarView, FrameLayout.LayoutParams(-1, dpToPx(56)))
    }
    val value get() = root

    init {
        // The root wraps its content height (the 56 dp bar), and Gravity.BOTTOM keeps it at the
        // gallery's lower edge.
        gallery.addView(root, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    /** Shows the page at [position] of [total], titled [title]. */
    fun bind(view: BigImageView?, title: String?, position: Int, total: Int) {
        titleView.text = title ?: ""
        // position counts from zero: position 0 of total 5 shows "1 / 5".
        positionView.text = "${position + 1} / $total"
    }
}
