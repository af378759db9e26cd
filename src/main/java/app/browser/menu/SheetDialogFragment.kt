package app.browser.menu

/** Material's bottom-sheet dialog fragment under the name these sheets extend. */
typealias SheetDialogFragment = com.google.android.material.bottomsheet.BottomSheetDialogFragment
