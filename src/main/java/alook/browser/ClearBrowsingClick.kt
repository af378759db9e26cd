package alook.browser

/**
 * Runs the reload button's stop-or-reload; the dialog argument is never used.
 */
class ClearBrowsingClick(private val activity: BrowserActivity) { fun onClick(dialog: android.content.DialogInterface) = BrowserActivity.stopOrReloadCurrent() }
