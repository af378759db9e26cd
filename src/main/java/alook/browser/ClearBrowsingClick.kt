package alook.browser

/**
 * Runs the activity's onReloadClick; the dialog argument is never used.
 */
class ClearBrowsingClick(private val activity: BrowserActivity) { fun onClick(dialog: android.content.DialogInterface) = activity.onReloadClick() }
