package ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui.BottomSheetMenu

/** The item menu of a file: the app's bottom-sheet menu, shown at the item's button. */
typealias ActionMenu = BottomSheetMenu

fun BottomSheetMenu.Builder.create(anchor: View, activity: FragmentActivity): BottomSheetMenu = ofView(anchor, activity)
