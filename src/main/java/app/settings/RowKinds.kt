package app.settings

// The item kinds the adapter singles out, under the names it tests them by: a bottom-sheet row is
// clickable without a click callback (it opens its options), and a button row is drawn in the
// accent colour.
typealias IconLoadCallback = BottomSheetItem
typealias ColorPickedCallback = ButtonItem

/** The settings screen base under the name the site settings list casts its activity to. */
typealias SettingBaseActivity = SettingsActivity
