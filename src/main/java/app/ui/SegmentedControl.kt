/*
 * Builds a horizontal row of tab-like text segments from a list of labels and marks one as
 * selected. The init block creates one SegmentTextView per label, each with a
 * PageIndicatorClickListener carrying its index, then calls refreshSelection. Assigning
 * currentPage reruns refreshSelection, which colours the selected segment and gives it either a
 * small bottom bar or a rounded box, depending on underlined. segments holds the views in label
 * order and is what refreshSelection walks.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.ViewUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip

class SegmentedControl(
    viewContent: ArrayList<String>,
    context: Context,
    private val underlined: Boolean,
    private val indicatorInset: Int
) : _LinearLayout(context) {
    var listener: SegmentListener? = null
    /**
     * Read only while the init block builds segments; assigning a new list later does not rebuild
     * them.
     */
    var labels: ArrayList<String> = viewContent
    var segments: ArrayList<TextView> = ArrayList()

    /**
     * Has no bounds check, so a value outside the segment indexes leaves every segment unselected.
     * The initial 0 does not run the setter, which is why init ends with an explicit
     * refreshSelection.
     */
    var currentPage: Int = 0
        set(value) {
            field = value
            refreshSelection()
        }

    init {
        gravity = Gravity.CENTER
        var textItem: TextView
        var padding: Int
        for (i in labels.indices) {
            textItem = SegmentTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
            textItem.text = labels[i]
            textItem.minWidth = textItem.context.run { this.dip(75) }
            // Each segment may take at most an equal share of the screen width (1080px over 4
            // labels gives 270px), with a 75dp minimum set just above.
            textItem.maxWidth = Dimens.getScreenWidth() / labels.size
            textItem.isSingleLine = true
            textItem.textSize = 15.0f
            textItem.gravity = Gravity.CENTER
            ViewUtils.setEllipsizeEnd(textItem)
            ViewUtils.setSelectableBorderlessBackground(textItem)
            // Keep the ripple as foreground so the selection background can be set separately
            val foregroundDrawable = textItem.background
            textItem.background = null
            textItem.foreground = foregroundDrawable
            textItem.setOnClickListener(PageIndicatorClickListener(this, i))
            padding = Dimens.SIZE_4DP
            textItem.setPadding(padding, 0, padding, 0)
            AnkoInternals.addView(this, textItem)
            // Underlined segments fill the row's height; boxed ones are 0.8 of
            // Dimens.lastSizeSample, so 100 gives 80.
            val params = LinearLayout.LayoutParams(
                WRAP_CONTENT,
                if (underlined) {
                    MATCH_PARENT
                } else {
                    (Dimens.lastSizeSample * 0.8).toInt()
                }
            )
            // Adds a 4dp outer margin at the row's ends. With a single label only the start margin
            // is set, because the last-item branch is an else-if.
            if (i == 0) {
                params.marginStart = padding
            } else if (i == labels.size - 1) {
                params.marginEnd = padding
            }
            textItem.layoutParams = params
            segments.add(textItem)
        }
        refreshSelection()
    }

    fun refreshSelection() {
        var drawable: Drawable
        for (i in segments.indices) {
            if (currentPage == i) {
                segments[i].setTextColor(ThemeColors.selectedTextColor)
                // Underlined: a 20dp by 2dp rounded bar in linkColor sits centred at the bottom,
                // raised by indicatorInset pixels. Otherwise a 4dp-radius box in shadowColor sits
                // behind the text. The ripple stays in the foreground either way.
                segments[i].background = if (underlined) {
                    val layerDrawable = LayerDrawable(
                        arrayOf(
                            DrawableFactory.createRoundedRect(
                                ThemeColors.linkColor,
                                context.run {
                                    this.dip(1)
                                }
                            )
                        )
                    )
                    drawable = layerDrawable
                    layerDrawable.setLayerSize(
                        0,
                        context.run {
                            this.dip(20)
                        },
                        context.run {
                            this.dip(2)
                        }
                    )
                    layerDrawable.setLayerGravity(0, Gravity.CENTER or Gravity.BOTTOM)
                    layerDrawable.setLayerInsetBottom(0, indicatorInset)
                    drawable
                } else {
                    DrawableFactory.createRoundedRect(
                        ThemeColors.shadowColor,
                        context.run { this.dip(4) }
                    )
                }
            } else {
                // Unselected segments drop any earlier background, so only one segment is marked
                // at a time.
                segments[i].setTextColor(ThemeColors.navBarColor)
                segments[i].background = null
            }
        }
    }

    // The setters under the names the file list's sort header calls.
    @JvmName("assignListener")
    fun setListener(listener: SegmentListener?) {
        // The JvmName avoids a JVM signature clash with the setter Kotlin generates for listener;
        // Java callers use assignListener.
        this.listener = listener
    }

    @JvmName("selectPage")
    fun setCurrentPage(page: Int) {
        // Goes through the currentPage setter, so the highlight refreshes; Java callers use
        // selectPage.
        currentPage = page
    }
}
