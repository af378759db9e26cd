package app.settings.actions

import alook.browser.AppUtils

/** Reads the saved display mode, falling back to following the system. */
fun getDisplayMode(): ThemeMode = AppUtils.getPreferences().getInt("displayMode", 0).let { saved -> ThemeMode.values().firstOrNull { it.code == saved } } ?: ThemeMode.FollowSystem
