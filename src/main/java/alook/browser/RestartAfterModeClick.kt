/*
 * Reloads the tab when the dialog button is pressed.
 */
package alook.browser

class RestartAfterModeClick(private val tab: tabs.BrowserTab) { fun onClick(dialog: android.content.DialogInterface) = tab.reload() }
