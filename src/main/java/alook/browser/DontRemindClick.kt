/*
 * Reloads the tab, then records the "showDesktopMobileLongHint" hint as shown.
 */
package alook.browser

class DontRemindClick(private val tab: tabs.BrowserTab) { fun onClick(dialog: android.content.DialogInterface) { tab.reload(); app.ui.util.AppContext.markHintShown("showDesktopMobileLongHint") } }
