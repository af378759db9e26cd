package app.ui

import android.view.View
import android.widget.PopupWindow

/** A popup with an expandable list that remembers, under [lastGroupKey], which group was left open. */
abstract class ExpandableListOwner(anchor: View) : PopupWindow(anchor) {
    @JvmField
    val lastGroupKey = "lastKeyGroup"
}
