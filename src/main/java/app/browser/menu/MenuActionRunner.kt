package app.browser.menu

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.IntEnumUtils
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import app.settings.actions.ThemeMode
import tabs.TabManager

class MenuActionRunner(val enabled: Boolean, val action: Int, val callback: (() -> Unit)?) : () -> Unit {

    override fun invoke() {
        // Action 8 and every disabled action go straight to the toolbar along with the callback.
        if (enabled && action != 8) {
            val mainActivity = AppUtils.mainActivity
            // Without a main activity, enabled actions are dropped without feedback.
            if (mainActivity != null) {
                ViewUtils.performHapticFeedbackIfEnabled(mainActivity.rootView2)
                // Branches use the ordinal from IntEnumUtils, but the fallback passes the raw
                // action code.
                when (IntEnumUtils.ordinalOf(action)) {
                    0 -> mainActivity.openBookmarksAndHistory()
                    1 -> {
                        val tab = TabManager.getCurrentTab()
                        if (tab != null) {
                            tab.switchUserAgent(null)
                        }
                    }
                    3 -> {
                        // switch between dark/light mode
                        val newMode = if (DarkTheme.isSystemDark) ThemeMode.Light else ThemeMode.Dark
                        AppUtils.getDefaultPrefs().edit()
                            .putInt("displayMode", newMode.code).apply()
                        mainActivity.applyThemeSettings(true, true)
                    }
                    10 -> {
                        // Any nonzero level counts as on, so it switches to 0; level 0 switches to
                        // 1.
                        if (AppUtils.getInt2("noImageModeLevel", 0) == 0) {
                            mainActivity.applyNoImageMode(1)
                        } else {
                            mainActivity.applyNoImageMode(0)
                        }
                    }
                    19 -> {
                        // Set before opening, so the flag is already true when settings start.
                        BrowserSettingActivity.openedFromMenu = true
                        mainActivity.openSettings()
                    }
                    else -> {
                        mainActivity.performToolbarAction(action, null)
                    }
                }
            }
        } else {
            AppUtils.mainActivity?.performToolbarAction(action, callback)
        }
    }
}
