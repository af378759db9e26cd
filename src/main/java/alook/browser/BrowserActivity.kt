package alook.browser

import android.os.Bundle

/**
 * The main screen. AppUtils.mainActivity points at it while it exists.
 *
 * It is meant to extend BaseBrowserActivity; that class does not compile yet (it needs the video
 * player, the gallery, the download and file screens), so it extends BaseActivity until then.
 */
class BrowserActivity : BaseActivity() {
    companion object {
        /** The request code of the screens it starts for a result; AppUtils.requestCode holds it too. */
        const val ACTIVITY_REQUEST_CODE = 52888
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
}
