/*
 * Turns on the theme color setting, opens settings, then records the "webThemeColorHint" hint as
 * shown.
 */
package alook.browser

class ThemeColorEnableClick(private val activity: BrowserActivity) { fun onClick(dialog: android.content.DialogInterface) { alook.browser.settings.BrowserSettingActivity.setThemeColorEnabled(true); activity.openSettings(); app.ui.util.AppContext.markHintShown("webThemeColorHint") } }
