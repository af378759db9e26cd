/*
 * Builds the single-line labelled input row used for the EditText item type: a fixed-height frame
 * holding a horizontal row with a title on the start side and an end-aligned, borderless text
 * field filling the rest. The factory creates the views and hands the title and field straight to
 * the holder, so binding code can change their text and watchers without looking them up.
 */
package app.settings

import alook.browser.R
import alook.browser.SIZE_8DP
import alook.browser.dp48
import alook.browser.theme.ThemeColors
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.editText
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

class InputViewHolder(
    frame: _FrameLayout,
    @JvmField val titleView: TextView,
    @JvmField val inputView: EditText,
) : RecyclerView.ViewHolder(frame) {

    companion object Factory {
        @JvmStatic fun create(parent: ViewGroup): InputViewHolder {
            // Declared lateinit because they are assigned inside the layout lambda below and must
            // be set before the holder is built on the return line.
            lateinit var titleView: TextView
            lateinit var inputView: EditText
            val container = AnkoContext.create(parent.context, parent).ankoView({ _FrameLayout(it) }, 0) {
                // -1 is MATCH_PARENT, so the row spans the list width at a fixed height of dp48.
                layoutParams = FrameLayout.LayoutParams(-1, dp48)
                setBackgroundColor(ThemeColors.bodyBackgroundColor)
                linearLayout {
                    titleView = textView {
                        setTextColor(ThemeColors.disabledTextColor)
                        textSize = 15f
                        gravity = Gravity.CENTER_VERTICAL
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setText(R.string.title)
                    }.lparams(-2, -1)
                    // The title wraps its content, then the field at -1 takes the rest of the
                    // row's width, offset from the title by SIZE_8DP.
                    inputView = editText {
                        setTextColor(ThemeColors.disabledTextColor)
                        textSize = 15f
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        setHintTextColor(ThemeColors.iconTintColor)
                        setSingleLine(true)
                        // A null background drops the field's default underline, so only the text
                        // shows.
                        background = null
                    }.lparams(-1, -1) {
                        marginStart = SIZE_8DP
                    }
                }.lparams(-1, -1) {
                    marginStart = Spacing.MARGIN
                    marginEnd = Spacing.MARGIN
                }
            }
            return InputViewHolder(container, titleView, inputView)
        }
    }
}
