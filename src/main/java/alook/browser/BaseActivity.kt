/*
 * Colors the status and navigation bars from the theme and wallpaper preferences, and on devices
 * flagged by DeviceVendorCheck returns a cached ResourcesWrapper instead of the platform
 * Resources. getResources builds or reuses that wrapper, and onConfigurationChanged keeps it in
 * step with the current configuration. onResume registers the activity as current on the main
 * activity.
 */
package alook.browser

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import base.BaseCompatActivity
import core.ThemeColors
import app.settings.actions.BrowserPrefs

abstract class BaseActivity : BaseCompatActivity() {
    /**
     * Cached wrapper. It stays null unless the vendor flag is set and getResources has run.
     */
    var resourcesOverride: ResourcesWrapper? = null
    /**
     * Stays true until the task posted from the first onResume runs.
     */
    var isFirstResume = true

    fun applyNavigationBarColor(isBrowserActivity: Boolean) {
        window.navigationBarColor = if (isBrowserActivity) Color.TRANSPARENT else ThemeColors.primaryTextColor

        // A browser with a wallpaper follows the wallpaper icon-color preference. Every other case
        // uses the dark-only theme flag.
        if (isBrowserActivity && BrowserPrefs.hasWallpaper()) {
            Dimens.setLightNavigationBar(window, BrowserPrefs.whiteIconTextForWallpaper)
        } else {
            Dimens.setLightNavigationBar(window, DarkTheme.isDarkOnly())
        }
    }

    open fun applyStatusBarColor() {
        val isBrowserActivity = this is BrowserActivity
        val statusBarColor = if (isBrowserActivity) Color.TRANSPARENT else ThemeColors.primaryTextColor
        window.statusBarColor = statusBarColor

        if (isBrowserActivity && BrowserPrefs.hasWallpaper()) {
            Dimens.setLightStatusBar(window, BrowserPrefs.whiteIconTextForWallpaper)
        } else {
            // Precedence groups this as isDarkOnly() || (isNightMode && pref), so the
            // NightWhiteStatusBar preference only counts in night mode.
            Dimens.setLightStatusBar(window, DarkTheme.isDarkOnly() || DarkTheme.isNightMode && "NightWhiteStatusBar".getBoolean2(default = false))
        }

        applyNavigationBarColor(isBrowserActivity)
    }

    override fun getResources(): Resources {
        val res = super.getResources()

        return if (DeviceVendorCheck.isHuaweiOrHonor) {
            val override = resourcesOverride

            // Identity check: when super returns a new Resources instance, a fresh wrapper is
            // built instead of reusing one that wraps the old object.
            if (override == null || override.baseResources !== res) {
                ResourcesWrapper(res).also { resourcesOverride = it}
            } else {
                override
            }
        } else {
            res
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Copies the base configuration and display metrics into the wrapper so it stops serving
        // values from before the change.
        resourcesOverride?.let { override ->
            val res = super.getResources()
            override.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics())
        }
    }

    override fun onResume() {
        super.onResume()
        AppUtils.mainActivity?.currentActivity = this

        if (isFirstResume) {
            // The flag is cleared in a posted task rather than directly, so it still reads true
            // for code that runs before that task.
            Dimens.postToMainThread { isFirstResume = false }
        }
    }
}
