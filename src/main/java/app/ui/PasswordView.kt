/*
 * Builds a navigation-bar view holding a key icon and the password label, centred on a full-size
 * frame with a selectable background. The init block does all the work. A FrameLayout fills the
 * bar, and a wrap-width LinearLayout row is centred inside it. The icon and label are added to
 * that row, both tinted with the same theme colour.
 */
package app.ui

import alook.browser.BrowserActivity
import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.theme.ThemeColors

@SuppressLint("ViewConstructor")
class PasswordView(activity: BrowserActivity) : NavigationBarView(activity, true, false) {
    init {
        setBackgroundColor(ThemeColors.primaryTextColor)
        val container = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        // Touch feedback covers the whole frame; no click listener is set here.
        ViewUtils.setSelectableBackground(container)
        val row = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0))
        val icon = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        icon.scaleType = ImageView.ScaleType.CENTER
        icon.imageTintList = ColorStateList.valueOf(ThemeColors.buttonBackgroundColor)
        icon.setImageResource(R.drawable.ic_baseline_key)
        AnkoInternals.addView(row, icon)
        // The icon is 30dp wide and as tall as the row, with its image centred. Its 4dp end margin
        // plus the label's 4dp start margin leaves 8dp between them.
        val iconParams = LinearLayout.LayoutParams(Dimens.SIZE_30DP, MATCH_PARENT)
        iconParams.marginEnd = Dimens.SIZE_4DP
        icon.layoutParams = iconParams
        val label = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        ViewUtils.setTextSizeSp(label, 16F)
        ViewUtils.setThickStroke(label)
        label.setTextColor(ThemeColors.buttonBackgroundColor)
        label.setText(R.string.password)
        AnkoInternals.addView(row, label)
        val labelParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        labelParams.gravity = Gravity.CENTER_VERTICAL
        labelParams.marginStart = Dimens.SIZE_4DP
        label.layoutParams = labelParams
        AnkoInternals.addView(container, row)
        // Wrap width with centre gravity keeps icon and label centred as a group across the bar's
        // width.
        val rowParams = FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
        rowParams.gravity = Gravity.CENTER
        row.layoutParams = rowParams
        AnkoInternals.addView(this, container)
        container.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    }
}
