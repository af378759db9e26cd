/*
 * Builds, in code through Anko, the view holder for one settings row, shaped by the adapter's view
 * type (an ItemType ordinal). A frame holds a 48 dp RelativeLayout row and a separator laid over
 * its bottom edge. Inside the row, the icon sits at the start, the title follows it, and the value
 * text fills the space up to the switch at the end. The factory keeps references to the views it
 * builds and passes them to the constructor, so binders can set text, colours and clicks through
 * these fields without looking views up.
 */
package app.settings

import alook.browser.R
import alook.browser.SIZE_30DP
import alook.browser.SIZE_8DP
import alook.browser.dp48
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import alook.browser.visibleOrGone
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

/**
 * The row of every switch, action, bottom-sheet, label and button item: an icon, the title, the
 * value (or a switch) at the end, and a separator line at the bottom that the adapter shows between
 * chained rows.
 */
class RunAtRow(
    frame: _FrameLayout,
    val rowView: RelativeLayout,
    val iconView: ImageView,
    val titleView: TextView,
    @JvmField val valueView: TextView,
    val switchView: Switch,
    val switchContainer: View,
) : RecyclerView.ViewHolder(frame) {
    /** The names the user-script dialog gives the row and its title. */
    @JvmField val container: View = rowView
    @JvmField val labelView: TextView = titleView

    companion object RunAtRowFactory {
        @JvmStatic
        fun create(parent: ViewGroup, viewType: Int): RunAtRow {
            // Each view is assigned inside the builder lambdas, which run before create returns,
            // so all are set by the time the constructor is called. Build order matters: later
            // layout rules read icon.id and switch.id, and a lateinit read before assignment would
            // throw.
            lateinit var row: RelativeLayout
            lateinit var icon: ImageView
            lateinit var title: TextView
            lateinit var value: TextView
            lateinit var switch: Switch
            lateinit var separator: View
            // Inflated with the parent's context and the parent itself. The frame's width matches
            // the parent and its height wraps, so the frame is as tall as the 48 dp row.
            val frame = AnkoContext.create(parent.context, parent).ankoView({ _FrameLayout(it) }, 0) {
                layoutParams = FrameLayout.LayoutParams(-1, -2)
                setBackgroundColor(ThemeColors.bodyBackgroundColor)
                row = ankoView({ _RelativeLayout(it) }, 0) {
                    icon = imageView {
                        // A generated id lets the title's END_OF rule anchor on the icon; a
                        // RelativeLayout rule needs an id to point at.
                        id = View.generateViewId()
                        visibleOrGone = true
                    }.lparams(SIZE_30DP, SIZE_30DP) {
                        marginStart = Spacing.MARGIN
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }
                    switch = ankoView({ Switch(it) }, 0) {
                        // The value's START_OF rule anchors on this id, so the value ends where
                        // the switch begins.
                        id = View.generateViewId()
                        // Only switch rows show it; the others show their value in its place.
                        visibleOrGone = viewType != ItemType.Switch.ordinal
                    }.lparams(-2, -2) {
                        marginEnd = Spacing.MARGIN
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }
                    title = textView {
                        id = View.generateViewId()
                        textSize = 15f
                        maxLines = 1
                        // A long title stays on one line and ends in an ellipsis.
                        ellipsize = TextUtils.TruncateAt.END
                        // Button rows are a centred title alone.
                        gravity = if (viewType == ItemType.Button.ordinal) Gravity.CENTER else Gravity.CENTER_VERTICAL
                    }.lparams(if (viewType == ItemType.Button.ordinal) -1 else -2, -1) {
                        addRule(RelativeLayout.END_OF, icon.id)
                    }
                    value = textView {
                        textSize = 15f
                        maxLines = 1
                        // Ellipsizing in the middle keeps both ends of a long value visible; a
                        // long address, for example, keeps its scheme and its last path part.
                        ellipsize = TextUtils.TruncateAt.MIDDLE
                        gravity = Gravity.CENTER_VERTICAL or Gravity.END
                        setTextColor(ThemeColors.iconTintColor)
                        visibleOrGone = viewType == ItemType.Switch.ordinal || viewType == ItemType.Button.ordinal
                        // Action rows lead on to a page: an arrow follows their value.
                        if (viewType == ItemType.Action.ordinal) {
                            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cell_right_forward_arrow, 0)
                            compoundDrawablePadding = SIZE_8DP
                        }
                    }.lparams(-1, -1) {
                        marginStart = Spacing.MARGIN
                        marginEnd = Spacing.MARGIN
                        addRule(RelativeLayout.END_OF, title.id)
                        addRule(RelativeLayout.START_OF, switch.id)
                    }
                }.lparams(-1, dp48)
                separator = view {
                    setBackgroundColor(ThemeColors.separatorColor)
                }.lparams(-1, MiscUtils.separatorHeight()) {
                    // BOTTOM gravity inside the frame lays the separator over the bottom of the
                    // row instead of adding height below it.
                    gravity = Gravity.BOTTOM
                }
            }
            return RunAtRow(frame, row, icon, title, value, switch, separator)
        }
    }
}
