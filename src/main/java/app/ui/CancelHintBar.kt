/*
 * Draws a bar with a cancel button fixed to the end edge and a one-line hint text that fills the
 * rest of the width. The constructor does all of the work. Taps on the cancel button go to
 * CancelClickListener. The hint's end margin is the button width plus spacing, so long hint text
 * is cut off with an ellipsis before it reaches the button.
 */
package app.ui

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.util.helpers.TextStyleApplier
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class CancelHintBar:NavigationBarView {
    constructor(ctx: Context) : super(ctx,true,false) {
        //更改底部背景
        isClickable = true
        setBackgroundColor(ThemeColors.primaryTextColor)

        // This width is used twice: as the cancel button's fixed width and inside the hint's end
        // margin. The two stay in step only because both read this one value.
        val buttonWidth = context.dip(63)

        val cancel = AppUtils.getAppContext().getString(R.string.cancel)
        val cancelView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null)
        cancelView.text = cancel
        TextStyleApplier.style(cancelView, Gravity.CENTER, 15f, true)
        // The color depends on the view's state, so the text color changes as the button's state
        // changes.
        cancelView.setTextColor(ThemeColors.createColorStateList(ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor))
        cancelView.minimumWidth = Dimens.minButtonWidth
        cancelView.setPadding(cancelView.context.dip(12), 0, cancelView.context.dip(12), 0)
        ViewUtils.applyClickEffect(cancelView)
        cancelView.setOnClickListener(CancelClickListener())
        AnkoInternals.addView(this, cancelView)
        // The button's width is fixed and its height fills the bar; END gravity keeps it on the
        // trailing side in both LTR and RTL layouts.
        val cancelParams = FrameLayout.LayoutParams(buttonWidth, FrameLayout.LayoutParams.MATCH_PARENT)
        cancelParams.gravity = Gravity.END
        cancelView.layoutParams = cancelParams

        val hintView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null)
        hintView.textSize = 15f
        hintView.setTextColor(ThemeColors.disabledTextColor)
        hintView.maxLines = 1
        hintView.ellipsize = TextUtils.TruncateAt.END
        hintView.setText(R.string.copy_freely_hint)
        AnkoInternals.addView(this, hintView)
        val hintParams = FrameLayout.LayoutParams(-1, -2)
        // With density 2, the button is 126 px, so the hint stops 126 px plus itemSpacing before
        // the end edge.
        hintParams.setMargins(Dimens.edgeMargin, 0, buttonWidth + Dimens.itemSpacing, 0)
        hintParams.gravity = Gravity.CENTER_VERTICAL
        hintView.layoutParams = hintParams
    }


}
