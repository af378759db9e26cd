/*
 * Builds a 44 dp header row for a group of sites: a title, a subtitle, an optional chevron and a
 * bottom divider. The constructor only lays out the views; colors, texts and the pressed
 * background are set in bind, so bind must run before the row is shown. The compact flag changes
 * the layout: a smaller, centered subtitle on a rounded tint, less start padding, and a chevron
 * that shows whether the group is expanded. onMeasure caps the subtitle at 40% of the row width so
 * the title keeps the rest.
 */
package app.home

import alook.browser.Dimens
import alook.browser.R
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import app.action.ColorAlpha
import app.views.ColorUtils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.max

class SiteGroupHeaderView(context: Context, val compact: Boolean) : FrameLayout(context) {
    val titleView: TextView = TextView(context)
    val subtitleView: TextView = TextView(context)
    /**
     * Present only in compact mode; bind checks it for null.
     */
    val chevronView: ImageView?
    val dividerView: View

    init {
        titleView.setTextSize(14f)
        titleView.setMaxLines(1)
        titleView.setEllipsize(TextUtils.TruncateAt.END)
        titleView.setIncludeFontPadding(false)
        titleView.setGravity(Gravity.CENTER_VERTICAL)
        subtitleView.setTextSize((if (compact) 10 else 11).toFloat())
        subtitleView.setMaxLines(1)
        subtitleView.setEllipsize(TextUtils.TruncateAt.END)
        subtitleView.setIncludeFontPadding(false)
        subtitleView.setGravity(if (compact) Gravity.CENTER else Gravity.END or Gravity.CENTER_VERTICAL)
        if (compact) {
            subtitleView.setPadding(Dimens.dpToPx(6), 0, Dimens.dpToPx(6), 0)
        }
        chevronView = if (compact) {
            ImageView(context).also { chevron ->
                chevron.setImageResource(R.drawable.ic_navigation_chevron)
                chevron.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        } else {
            null
        }
        dividerView = View(context)
        // 44 dp tall and full width, sized for list rows.
        setLayoutParams(AbsListView.LayoutParams(-1, Dimens.dpToPx(44)))
        val defaultPadding = Dimens.dpToPx(21)
        // The start inset is 21 dp when compact and 39 dp otherwise; the divider uses the same
        // inset so it lines up with the text.
        val contentPadding = if (compact) Dimens.dpToPx(21) else Dimens.dpToPx(39)
        val line = LinearLayout(context).also { container ->
            container.orientation = LinearLayout.HORIZONTAL
            container.gravity = Gravity.CENTER_VERTICAL
            container.isBaselineAligned = false
            container.setPaddingRelative(contentPadding, 0, defaultPadding, 0)
            // Width 0 with weight 1 gives the title whatever the subtitle and chevron leave.
            container.addView(titleView, LinearLayout.LayoutParams(0, -1, 1f))
            container.addView(subtitleView, LinearLayout.LayoutParams(
                -2,
                Dimens.dpToPx(18)
            ).also { layoutParams ->
                layoutParams.marginStart = Dimens.dpToPx(12)
            })
            if (chevronView != null) {
                container.addView(chevronView, LinearLayout.LayoutParams(
                    Dimens.dpToPx(12),
                    Dimens.dpToPx(12)
                ).also { layoutParams ->
                    layoutParams.marginStart = Dimens.dpToPx(8)
                })
            }
        }
        addView(line, FrameLayout.LayoutParams(-1, -1))
        // The divider is 0.5 dp but at least 1 px, so it never rounds down to nothing.
        addView(dividerView, FrameLayout.LayoutParams(
            -1,
            max(1, Dimens.dpToPxF(0.5f)),
            Gravity.BOTTOM
        ).also { layoutParams ->
            layoutParams.marginStart = contentPadding
            layoutParams.marginEnd = defaultPadding
        })
    }

    /**
     * Applies texts and theme colors. It can be called again for reuse, since every visual
     * property is reset here.
     */
    fun bind(title: String?, subtitle: String?, color: Int?, expanded: Boolean) {
        titleView.setText(title)
        // With no group color, compact rows use the scrollbar color and others the indicator
        // color.
        ColorUtils.setTextColor(titleView,
            color ?: (if (compact) ThemeColors.scrollbarColor else ThemeColors.indicatorColor)
        )
        subtitleView.setText(subtitle)
        ColorUtils.setTextColor(subtitleView, ThemeColors.listDividerColor)
        // A null or empty subtitle is hidden and takes no space.
        subtitleView.setVisibility(if (subtitle == null || subtitle.isEmpty()) View.GONE else View.VISIBLE
        )
        subtitleView.setBackground(if (compact) DrawableFactory.createRoundedRect(
                ColorAlpha.withAlpha(ThemeColors.listDividerColor, 20),
                Dimens.dpToPx(4)
            ) else null)
        if (chevronView != null) {
            // Rotated 90° when expanded, 0° when collapsed.
            chevronView.setRotation(if (expanded) 90f else 0f)
            chevronView.imageTintList = ColorStateList.valueOf(
                ThemeColors.listDividerColor)
        }
        // The divider uses the overlay color at half its own alpha, e.g. 128 becomes 64.
        ColorUtils.setBackgroundColor(
            dividerView,
            ColorAlpha.withAlpha(
                ThemeColors.overlayColor,
                Color.alpha(ThemeColors.overlayColor) / 2
            )
        )
        // Transparent when idle; the pressed state shows the scrollbar color at alpha 15.
        background = DrawableFactory.createPressedDrawable(
            Color.TRANSPARENT, ColorAlpha.withAlpha(
                ThemeColors.scrollbarColor, 15
            )
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Set before super.onMeasure so that this pass uses it. Example: a 1080 px width caps the
        // subtitle at 432 px.
        subtitleView.setMaxWidth(
            (View.MeasureSpec.getSize(widthMeasureSpec) * 0.4f).toInt()
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
