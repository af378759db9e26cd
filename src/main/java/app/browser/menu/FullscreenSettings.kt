/*
 * Process-wide fullscreen flags. Three of them are read from default preferences once, when the
 * object first loads. isFullscreen is true when fullscreen is forced; otherwise it uses
 * isPadFullscreen while AppUtils.darkMode is on, and isFullscreenEnabled when it is off.
 */
package app.browser.menu

import alook.browser.AppUtils

object FullscreenSettings {
    var isFullscreenForced = false

    var windowFlags = 0

    var isFullscreenPending = false

    var isVideoFloatingEnabled = AppUtils.defaultPrefs.getBoolean("isVideoFloatingEnable", true)
    var isFullscreenEnabled = AppUtils.defaultPrefs.getBoolean("isFullscreen", false)
    var isPadFullscreen = AppUtils.defaultPrefs.getBoolean("padIsFullscreen", true)
    
    // Shared fullscreen check logic
    val isFullscreen: Boolean
        get() = isFullscreenForced || if (AppUtils.darkMode) isPadFullscreen else isFullscreenEnabled
}
