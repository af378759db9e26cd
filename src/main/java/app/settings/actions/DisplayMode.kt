package app.settings.actions

import alook.browser.AppUtils

/** Reads the saved display mode, falling back to following the system. */
fun getDisplayMode(): ThemeMode = AppUtils.getPreferences().getInt("displayMode", 0).let { saved -> ThemeMode.values().firstOrNull { it.code == saved } } ?: ThemeMode.FollowSystem

/** The display mode under the name the display page and its handler use. */
typealias DisplayMode = ThemeMode

/** The stored number of a display mode. */
val ThemeMode.value: Int get() = code
