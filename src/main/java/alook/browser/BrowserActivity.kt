package alook.browser

import android.os.Bundle

/**
 * The main screen. AppUtils.mainActivity points at it while it exists.
 *
 * It is meant to extend BaseBrowserActivity; that class does not compile yet (it needs the video
 * player, the gallery, the download and file screens), so it extends BaseActivity until then.
 * Each area adds its members in its own region below.
 */
class BrowserActivity : BaseActivity() {
    companion object {
        /** The request code of the screens it starts for a result; AppUtils.requestCode holds it too. */
        const val ACTIVITY_REQUEST_CODE = 52888

        // region companion: statics the area classes call
        // endregion
    }

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.mainActivity = this
    }

    override fun onDestroy() {
        if (AppUtils.mainActivity === this) {
            AppUtils.mainActivity = null
        }
        super.onDestroy()
    }

    // endregion

    // region views: root, title bar, page container, home page, bottom toolbar
    // endregion

    // region intents: text, searchText, file, downloadId, action, VIEW
    // endregion

    // region tabs (TabManagerDelegate, TabEventListener)
    // endregion

    // region page loading
    // endregion

    // region menu and toolbar
    // endregion

    // region search
    // endregion

    // region downloads
    // endregion

    // region video
    // endregion

    // region theme and settings
    // endregion

    // region images

    /** Colours the system bars (the image gallery turns them dark while it is open). */
    fun setSystemBarCoverHeights(statusBarColor: Int, navigationBarColor: Int) {
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
    }

    // endregion
}
