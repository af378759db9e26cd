/*
 * Holds the dark-theme state as in-memory flags, most read once from DEFAULT_PREFS, and turns them
 * into colors, dialog builders and popup menus. updateSystemDarkFlag recomputes isSystemDark from
 * the display-mode setting and the configuration. isDarkAny, isDarkOnly and themeMode are worked
 * out on every read, so a flag change shows at once. The long run of aliases below exposes the
 * same state to Java as static methods and to Kotlin as properties.
 */
package alook.browser

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import app.settings.actions.ThemeMode
import app.settings.actions.getDisplayMode
import kotlin.math.hypot

object DarkTheme {
	/**
	 * This JvmName and the others on getters keep their JVM names from clashing with same-named
	 * static functions below, such as isSystemDark().
	 */
	@get:JvmName("isSystemDarkValue") var isSystemDark = false
	@get:JvmName("isNightModeValue") var isNightMode: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("isNightMode", false)
	var isGreenMode: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("isGreenMode", false)
	var applyDarkToWebPage: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("applyDarkToWebPage", false)
	/**
	 * Unlike isNightMode, isGreenMode and applyDarkToWebPage, assigning this flag also writes it
	 * back to the preferences.
	 */
	var darkPureBlack: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("darkPureBlack", false)
		set(value) { field = value; AppUtils.putBoolean2("darkPureBlack", value) }

	/**
	 * Returns 2 for an opaque, near-neutral, very dark color, 1 for a very light one, and 0
	 * otherwise. Examples: 0xFF000000 has chroma 0 and luminance 0, giving 2; opaque white gives
	 * 1; 0xFF808080 has luminance about 0.216, giving 0; pure red fails the chroma test, giving 0.
	 */
	fun classifyColor(color: Int): Int {
		if (Color.alpha(color) != 255) {
			// Translucent colors are not classified
			return 0
		}
		val lab = DoubleArray(3)
		ColorUtils.RGBToXYZ(Color.red(color), Color.green(color), Color.blue(color), lab)
		ColorUtils.XYZToLAB(lab[0], lab[1], lab[2], lab)

		// Colors with noticeable chroma are not classified
		val C = hypot(lab[1], lab[2])
		if (C > 8.0) {
			return 0
		}

		// 2 for very dark, 1 for very light colors
		val luminance = ColorUtils.calculateLuminance(color)
		if (luminance <= 0.10) {
			return 2
		} else if (luminance >= 0.75) {
			return 1
		}
		return 0
	}

	@get:JvmName("isDarkOnlyValue") val isDarkOnly: Boolean
		get() = isSystemDark && !isNightMode

	@get:JvmName("isDarkAnyValue") val isDarkAny: Boolean
		get() = isSystemDark || isNightMode

	/**
	 * Modes 1 to 3 each map to a fixed color. In mode 0 the green mode color replaces white when
	 * isGreenMode is set.
	 */
	fun getThemeStyle(): Int {
		val themeMode = themeMode
		if (themeMode == 1) {
			return 0xFF292929.toInt()
		} else if (themeMode == 2) {
			return 0xFF121212.toInt()
		} else if (themeMode == 3) {
			return Color.BLACK
		} else if (isGreenMode) {
			return 0xFFD1EFD6.toInt()
		}
		return Color.WHITE
	}

	/**
	 * Night mode wins and gives 1. Otherwise system dark counts only with applyDarkToWebPage,
	 * giving 3 with darkPureBlack and 2 without. For example, night off, system dark on, web page
	 * on and pure black off gives 2.
	 */
	@get:JvmName("themeModeValue") val themeMode: Int
		get() {
			if (isNightMode) {
				return 1
			} else if (isSystemDark && applyDarkToWebPage) {
				if (darkPureBlack) {
					return 3
				}
				return 2
			}
			return 0
		}

	/**
	 * A call such as createAlertBuilder(context, false) resolves to this non-cancelable overload,
	 * not the translucent one, because Kotlin prefers the candidate that needs no default
	 * argument.
	 */
	@JvmStatic fun createAlertBuilder(context: Context, cancelable: Boolean): AlertDialog.Builder {
		val theme = if (isDarkAny) R.style.DarkAlert else R.style.LightAlert
		return AlertDialog.Builder(context, theme).setCancelable(cancelable)
	}

	/** A translucent alert leaves the page behind it undimmed, so the site that asks stays in view. */
	fun createAlertBuilder(context: Context, translucent: Boolean, cancelable: Boolean = true): AlertDialog.Builder {
		if (!translucent) return createAlertBuilder(context, cancelable)
		val theme = if (isDarkAny) R.style.DarkAlert_Translucent else R.style.LightAlert_Translucent
		return AlertDialog.Builder(context, theme).setCancelable(cancelable)
	}

	/**
	 * Only the light case wraps the context in LightTheme; in dark mode the menu keeps the
	 * caller's own theme.
	 */
	@JvmStatic fun createPopupMenu(context: Context, anchor: View): PopupMenu {
		var context = context
		if (!isDarkAny) {
			context = ContextThemeWrapper(context, R.style.LightTheme)
		}
		return PopupMenu(context, anchor)
	}

	/**
	 * Dark only when the display mode is Dark, or is FollowSystem while the configuration reports
	 * night; any other setting gives false even on a night system.
	 */
	fun updateSystemDarkFlag(context: Context) {
		val configuration = context.resources.configuration
		val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
		isSystemDark = (getDisplayMode() == ThemeMode.Dark
				|| (Configuration.UI_MODE_NIGHT_YES == currentNightMode
				&& getDisplayMode() == ThemeMode.FollowSystem))
	}

	// The same flags and helpers under the names other screens use.
	@JvmStatic fun isSystemDark(): Boolean = isSystemDark
	@JvmStatic fun isNightMode(): Boolean = isNightMode
	@JvmStatic fun isDarkOnly(): Boolean = isDarkOnly
	@JvmStatic fun isDarkAny(): Boolean = isDarkAny
	@JvmStatic fun getThemeMode(): Int = themeMode
	@JvmStatic fun mode(): Int = themeMode
	@JvmStatic fun backgroundColor(): Int = getThemeStyle()
	val enabled: Boolean get() = isDarkAny
	val isDarkActive: Boolean @JvmName("isDarkActiveValue") get() = isDarkAny
	@JvmStatic fun isDarkActive(): Boolean = isDarkAny
	@JvmStatic fun isActive(): Boolean = isDarkAny
	@JvmStatic fun isDarkModeEnabled(): Boolean = isDarkAny
	val isFollowingSystemDarkOnly: Boolean get() = isDarkOnly
	val nightMode: Boolean get() = isNightMode
	var eyeProtection: Boolean
		get() = isGreenMode
		set(value) { isGreenMode = value }
	var greenBackground: Boolean
		get() = isGreenMode
		set(value) { isGreenMode = value }
	var applyToWebpage: Boolean
		get() = applyDarkToWebPage
		set(value) { applyDarkToWebPage = value }
	var isDarkWebPageEnabled: Boolean
		get() = applyDarkToWebPage
		set(value) { applyDarkToWebPage = value }
	var pureBlack: Boolean
		get() = darkPureBlack
		set(value) { darkPureBlack = value }
	var isPureBlack: Boolean
		get() = darkPureBlack
		/**
		 * The setter is renamed because setPureBlack is already the JVM name of pureBlack's
		 * setter.
		 */
		@JvmName("assignPureBlack") set(value) { darkPureBlack = value }
	var isPureBlackEnabled: Boolean
		/**
		 * Renamed because isPureBlackEnabled() is already taken by the static function below.
		 */
		@JvmName("isPureBlackEnabledValue") get() = darkPureBlack
		set(value) { darkPureBlack = value }
	@JvmStatic fun isPureBlackEnabled(): Boolean = darkPureBlack
	/** White status bar icons in night mode (the "NightWhiteStatusBar" preference). */
	var isNightWhiteStatusBar: Boolean
		get() = AppUtils.getBoolean2("NightWhiteStatusBar", false)
		set(value) = AppUtils.putBoolean2("NightWhiteStatusBar", value)
	@JvmStatic fun alertBuilder(context: Context, cancelable: Boolean): AlertDialog.Builder = createAlertBuilder(context, cancelable)
	@JvmStatic fun updateSystemNightMode(context: Context) = updateSystemDarkFlag(context)
}


// The same state for the Kotlin callers that name it without DarkTheme.
val isNightMode: Boolean get() = DarkTheme.isNightMode
val isSystemDark: Boolean get() = DarkTheme.isSystemDark
val darkPureBlack: Boolean get() = DarkTheme.darkPureBlack
fun updateSystemDarkFlag(context: Context) = DarkTheme.updateSystemDarkFlag(context)
fun createAlertBuilder(context: Context, cancelable: Boolean): AlertDialog.Builder = DarkTheme.createAlertBuilder(context, cancelable)
