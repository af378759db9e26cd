package alook.browser

import android.content.Context

/**
 * Refreshes the browser's background image after the wallpaper bitmap has been decoded.
 */
internal val UiRefreshAction = object : Function1<Context, Unit> {
    // The context argument is unused. Nothing happens when there is no main activity.
    override fun invoke(context: Context) {
        AppContext.mainActivity?.refreshBackgroundImage()
    }
}
