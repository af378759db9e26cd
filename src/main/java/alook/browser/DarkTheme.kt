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
import display.getDisplayMode
import kotlin.math.hypot

object DarkTheme {
	var isSystemDark = false
	var isNightMode: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("isNightMode", false)
	var isGreenMode: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("isGreenMode", false)
	var applyDarkToWebPage: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("applyDarkToWebPage", false)
	var darkPureBlack: Boolean = AppUtils.DEFAULT_PREFS.getBoolean("darkPureBlack", false)

	fun classifyColor(color: Int): Int {
		if (Color.alpha(color) != 255) {
			// Translucent colors are not classified
			return 0
		}
		// The same array first receives XYZ and is then overwritten in place with LAB.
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
		// Relative luminance runs from 0 to 1. Opaque black (0.0) gives 2 and white (1.0) gives 1.
		// Gray 128 (about 0.216) gives 0.
		if (luminance <= 0.10) {
			return 2
		} else if (luminance >= 0.75) {
			return 1
		}
		return 0
	}

	val isDarkOnly: Boolean
		get() = isSystemDark && !isNightMode

	val isDarkAny: Boolean
		get() = isSystemDark || isNightMode

	/**
	 * Maps themeMode to a page background color. Green mode is only used when themeMode is 0.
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
	 * 1 (night mode) wins over system dark. 2 and 3 need system dark with applyDarkToWebPage on,
	 * and 3 adds darkPureBlack. Otherwise the mode is 0.
	 */
	val themeMode: Int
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

	fun createAlertBuilder(context: Context, cancelable: Boolean): AlertDialog.Builder {
		val theme = if (isDarkAny) R.style.DarkAlert else R.style.LightAlert
		return AlertDialog.Builder(context, theme).setCancelable(cancelable)
	}

	fun createPopupMenu(context: Context, anchor: View): PopupMenu {
		var context = context
		// Only light mode wraps the context with LightTheme; dark mode keeps the caller's theme.
		if (!isDarkAny) {
			context = ContextThemeWrapper(context, R.style.LightTheme)
		}
		return PopupMenu(context, anchor)
	}

	fun updateSystemDarkFlag(context: Context) {
		val configuration = context.resources.configuration
		val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
		// Forced Dark is always dark. FollowSystem is dark only when the configuration's night
		// flag is YES.
		isSystemDark = (getDisplayMode() == ThemeMode.Dark
				|| (Configuration.UI_MODE_NIGHT_YES == currentNightMode
				&& getDisplayMode() == ThemeMode.FollowSystem))
	}
}
