package adblock

import alook.browser.R
import alook.browser.dp48
import alook.browser.theme.ThemeColors
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.Spacing

/** A subscription's row: its name over its status line, the edit button of a custom one, a switch. */
class SubscriptionViewHolder private constructor(
    row: LinearLayout,
    val titleView: TextView,
    val subtitleView: TextView,
    val actionButton: ImageButton,
    val switchView: Switch,
) : RecyclerView.ViewHolder(row) {
    constructor(parent: RecyclerView) : this(LinearLayout(parent.context), TextView(parent.context),
        TextView(parent.context), ImageButton(parent.context), Switch(parent.context))

    init {
        val row = itemView as LinearLayout
        row.layoutParams = RecyclerView.LayoutParams(-1, -2)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setBackgroundColor(ThemeColors.bodyBackgroundColor)
        row.setPaddingRelative(Spacing.MARGIN, 0, Spacing.MARGIN, 0)
        val texts = LinearLayout(row.context)
        texts.orientation = LinearLayout.VERTICAL
        titleView.textSize = 15f
        subtitleView.textSize = 12f
        subtitleView.setTextColor(ThemeColors.iconTintColor)
        for (text in listOf(titleView, subtitleView)) {
            text.maxLines = 1
            text.ellipsize = TextUtils.TruncateAt.END
            texts.addView(text)
        }
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        actionButton.setImageResource(R.drawable.m_edit)
        actionButton.background = null
        row.addView(actionButton, LinearLayout.LayoutParams(dp48, dp48))
        row.addView(switchView, LinearLayout.LayoutParams(-2, -2))
    }
}
