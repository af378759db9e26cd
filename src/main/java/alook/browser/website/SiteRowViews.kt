package alook.browser.website

import alook.browser.Dimens
import android.view.View
import android.widget.RelativeLayout
import app.settings.RunAtRow

// What WebsiteSettingsPage reaches in a settings row and page.

/** The row's trailing view: its value. */
val RunAtRow.trailingView: View get() = valueView

/** A small dot before the row's content, marking a setting that is not the default; made on first use. */
val RunAtRow.dot: View
    get() = rowView.findViewWithTag("dot") ?: View(rowView.context).also {
        it.tag = "dot"
        rowView.addView(it, RelativeLayout.LayoutParams(Dimens.dpToPx(6), Dimens.dpToPx(6)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.CENTER_VERTICAL)
        })
    }
