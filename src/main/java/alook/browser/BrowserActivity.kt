package alook.browser

import alook.browser.video.FloatVideoDelegate
import alook.browser.video.VideoPlayerView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.translate.TranslateDialog
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

/**
 * The main screen. AppUtils.mainActivity points at it while it exists.
 *
 * It is meant to extend BaseBrowserActivity; that class does not compile yet (it needs the video
 * player, the gallery, the download and file screens), so it extends BaseActivity until then.
 * Each area adds its members in its own region below.
 */
class BrowserActivity : BaseActivity(), FloatVideoDelegate {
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

    /** The app's video player while one is open. */
    @JvmField var videoController: VideoPlayerView? = null

    /** The toolbar's video button; its dot tells that the page has a video. */
    val videoPlayBtn by lazy { RedDotView(this).apply { setImageResource(R.drawable.ic_video) } }

    /** The animation that grows the floating player into the page, while it runs. */
    var videoAnimator: android.animation.Animator? = null

    /** The placeholder picture shown over the page while the player grows into it. */
    var shieldIcon: android.widget.ImageView? = null

    /** Lays the floating player out at its bounds again, after the page or window changed. */
    fun updateVideoFloatingScrollOffset() {
        videoController?.let { it.updateLayout(it.floatingBounds, it.isFloating && !it.isFullscreen) }
    }

    override fun getActivity(): Activity = this
    override fun play() { videoController?.resumePlayback() }
    override fun stop() { videoController?.close(false) }
    override fun toggleFullscreen() { videoController?.toggleFullscreen() }
    override fun addRequestHeaders(url: String, referer: String, headers: Map<String, String>) = updateRequestHeaders(url, referer, headers)
    override fun updateRequestHeaders(url: String, referer: String, headers: Map<String, String>) {
        videoController?.takeIf { it.mUrl == url }?.let { it.headers = headers + ("Referer" to referer) }
    }
    override fun showVideoInfo(title: String, source: String) { videoController?.titleLabel?.text = title }
    override fun showCover(cover: Bitmap) { videoController?.audioPlaySurface?.setImageBitmap(cover) }
    override fun hideControls() { videoController?.hideControlsAnimated() }
    override fun restorePlayback() { videoController?.resumePlayback() }
    override fun captureFrame(frame: Bitmap) = handleSnapshotAction(frame)
    override fun minimize() { videoController?.switchToSmall() }
    override fun maximize() { videoController?.enterFullscreen() }
    override fun pauseVideo() { videoController?.pausePlayback() }
    override fun pausePlayback() { videoController?.pausePlayback() }
    override fun playNextVideo() { videoController?.playSibling(true) }
    override fun dismiss() { videoController?.close(true) }
    override fun lockScreen() { videoController?.toggleLock() }
    override fun updateLayout() = updateVideoFloatingScrollOffset()
    /** The audio window plays on over other apps, so the browser steps aside. */
    override fun onSwitchToSmall() { moveTaskToBack(true) }

    /** Saves a snapshot as a PNG in Pictures and tells the media scanner. */
    override fun handleSnapshotAction(snapshot: Bitmap): Boolean {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(dir.apply { mkdirs() }, "snapshot_${System.currentTimeMillis()}.png")
        file.outputStream().use { snapshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        ViewUtils.showToast(this, file.absolutePath)
        return true
    }

    /** Shares a snapshot as a PNG from the cache. */
    override fun handleSnapshotClick(snapshot: Bitmap) {
        val file = File(cacheDir, "snapshot.png")
        file.outputStream().use { snapshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(), file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.share_image)))
    }

    // endregion

    // region theme and settings

    /**
     * Applies the stored display settings: the system's day/night state first when
     * [switchDayNight], then the colours and the bars. [refreshUI] also redraws the window in them.
     */
    fun applyThemeSettings(switchDayNight: Boolean, refreshUI: Boolean) {
        if (switchDayNight) DarkTheme.updateSystemDarkFlag(this)
        alook.browser.theme.ThemeColors.applyTheme(
            DarkTheme.isNightMode, DarkTheme.isSystemDark, DarkTheme.darkPureBlack,
            app.settings.actions.BrowserPrefs.wallpaperFile != null,
            app.settings.actions.BrowserPrefs.whiteIconTextForWallpaper,
            app.settings.actions.BrowserPrefs.searchAtBottomDefault, getBoolean2("showLogo", !darkMode)
        )
        applyStatusBarColor()
        if (refreshUI) window.decorView.invalidate()
    }

    /** The same, under the name the display settings' switches call. */
    fun apply(switchDayNight: Boolean, refreshUI: Boolean) = applyThemeSettings(switchDayNight, refreshUI)

    // endregion

    // region images

    /** Colours the system bars (the image gallery turns them dark while it is open). */
    fun setSystemBarCoverHeights(statusBarColor: Int, navigationBarColor: Int) {
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
    }

    // endregion

    // region translation

    /** Text to translate that an intent brought ("translate"); ConsumePendingUrlAction shows it. */
    @JvmField var lastSearchQuery: String? = null
    val translateDialog by lazy { TranslateDialog(this) }

    /** Translates the text (a selection, the address field, shared text) in a dialog. */
    fun showTranslationDialog(text: String) = translateDialog.show(text)

    /** The "translate" extra of TranslateIntentReceiverActivity: shown once the screen is up. */
    fun handleTranslateIntent(intent: Intent?) {
        lastSearchQuery = intent?.getStringExtra("translate") ?: return
        window.decorView.post { ConsumePendingUrlAction(this).invoke() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        handleTranslateIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleTranslateIntent(intent)
    }

    // endregion

    // region files and books

    /** The floating e-book button the reader leaves over the browser when it is minimised. */
    var floatingView: app.ui.FloatingDragView? = null

    /** The same button, under the name its click listener uses when it reopens the book. */
    var chromeHost: app.ui.FloatingDragView?
        get() = floatingView
        set(value) {
            floatingView = value
        }

    // endregion
}
