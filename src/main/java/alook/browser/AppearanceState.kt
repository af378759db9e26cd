package alook.browser

/** Set before the settings open to mark the display page's appearance row (and open that page). */
object AppearanceState {
    @JvmField
    var highlightTheme = false
}
