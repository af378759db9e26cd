package alook.browser

import alook.browser.video.FloatVideoDelegate
import alook.browser.video.VideoPlayerView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import alook.browser.theme.ThemeColors
import app.browser.menu.BrowserMenu
import app.home.HomePagesFragment
import app.ui.showDialog
import org.jetbrains.anko.dip
import tabs.PrivateMode
import tabs.TabManager
import tabs.BrowserTab
import app.notifications.WebsitePermissionManager
import app.userscript.UserscriptInstallController
import app.ui.showAlert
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
class BrowserActivity : BaseBrowserActivity(), FloatVideoDelegate {
    companion object {
        /** The request code of the screens it starts for a result; AppUtils.requestCode holds it too. */
        const val ACTIVITY_REQUEST_CODE = 52888

        // region companion: statics the area classes call
        // endregion
    }

    // region lifecycle

    /** The activity on top of the app's stack; BaseActivity.onResume sets it. */
    var currentActivity: Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.mainActivity = this
        buildViews()
        // The engine may have finished starting before this screen existed.
        if (AppUtils.appStarted) initializeApp()
    }

    /** Runs once the engine has started (App.initServices): the first tab, then the intent. */
    fun initializeApp() {
        if (TabManager.tabs.isEmpty()) TabManager.openNewTab()
        handleIntent(intent)
    }

    override fun onDestroy() {
        if (AppUtils.mainActivity === this) {
            AppUtils.mainActivity = null
        }
        super.onDestroy()
    }

    // endregion

    // region views: root, title bar, page container, home page, bottom toolbar
    lateinit var titleTextView: TextView
    /** Holds the current tab's web view. */
    lateinit var frameContainer: FrameLayout
    lateinit var menuBtn: ImageButton
    /** The home page (its pager of home and site navigation). */
    lateinit var webViewController: HomePagesFragment

    private fun buildViews() {
        val rootView = FrameLayout(this)
        this.rootView = rootView
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        titleTextView = TextView(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dip(12), 0, dip(12), 0)
            setSingleLine(true)
            setTextColor(ThemeColors.primaryTextColor)
            setHint(R.string.search_or_enter_address)
        }
        column.addView(titleTextView, LinearLayout.LayoutParams(-1, dip(48)))
        frameContainer = FrameLayout(this).apply { id = View.generateViewId() }
        column.addView(frameContainer, LinearLayout.LayoutParams(-1, 0, 1f))
        menuBtn = ImageButton(this).apply {
            setImageResource(R.drawable.bottom_menu)
            setOnClickListener { showMenuPopup() }
        }
        column.addView(menuBtn, LinearLayout.LayoutParams(-1, dip(48)))
        rootView.addView(column, FrameLayout.LayoutParams(-1, -1))
        setContentView(rootView)
        webViewController = HomePagesFragment()
        supportFragmentManager.beginTransaction().add(frameContainer.id, webViewController).commitNow()
    }

    /** The wallpaper App decoded (AppUtils.iconBitmap) behind the main screen. */
    fun refreshBackgroundImage() {
        rootView.background = AppUtils.iconBitmap?.let { android.graphics.drawable.BitmapDrawable(resources, it) }
    }

    /** After the tour: offers dark mode; OK turns it on and opens the settings. */
    fun showDarkModeHint() = showDialog(this, R.string.apply_dark_mode_to_webpage, R.string.dark_mode) {
        positiveButton(android.R.string.ok, DarkModeConfirmListener(this@BrowserActivity))
        negativeButton(android.R.string.cancel) {}
    }

    fun openSettings() = startActivity(Intent(this, alook.browser.settings.BrowserSettingActivity::class.java))

    /** The system settings page of this app (its permissions). */
    fun openAppSettings() = ViewUtils.openAppSettings(this)

    fun showMenuPopup() = BrowserMenu(TabManager.currentTab(), menuBtn).showMenu()
    // endregion

    // region intents: text, searchText, file, downloadId, action, VIEW
    /** A VIEW intent's address, or a shared text, opens in a new tab. */
    fun handleIntent(intent: Intent?) {
        val url = intent?.dataString ?: intent?.getStringExtra(Intent.EXTRA_TEXT) ?: return
        loadUrlInCurrentTab(url, true)
    }
    // endregion

    // region tabs (TabManagerDelegate, TabEventListener)
    /** A page's link or popup: a new tab after [parent], in its mode, selected. */
    fun openNewTab(parent: BrowserTab?, url: String?, hasUserIntent: Boolean) {
        TabManager.selectTab(TabManager.addNewTab(url, parent?.isPrivate ?: PrivateMode.isPrivate, parent, this))
    }

    /** The full-screen gesture guide while it is shown; its press holds back the page's long press. */
    @JvmField var currentPopup: app.ui.FullscreenGuideView? = null

    /** The number of videos and resources found in [tab]'s page: the video button's dot shows them. */
    fun setWebsiteCaptureCount(tab: BrowserTab, count: Int) {
        if (tab === TabManager.currentTab()) videoPlayBtn.showDot = count > 0
    }

    /** Covers the web view until its page first paints. */
    @JvmField var webViewCover: View? = null

    fun fadeOutWebViewCover() {
        val cover = webViewCover ?: return
        cover.animate().alpha(0f).withEndAction { cover.visibility = View.GONE }
    }

    /** The website permission prompts of this screen. */
    val permissionManager by lazy { WebsitePermissionManager(this) }

    fun getPrefs(): WebsitePermissionManager? = permissionManager
    // endregion

    // region page loading
    /** A user script's address: downloads it and offers to install it. */
    fun loadUrlInTab(url: String, userscriptReferrer: String?, tab: BrowserTab, referrer: String) {
        UserscriptInstallController(this, this, { showAlert(it) }, {}).startDownload(url = url, originUrl = userscriptReferrer)
    }
    /** Loads [url] in the current tab; in a new one when [inNewTab] or no tab is open. */
    fun loadUrlInCurrentTab(url: String?, inNewTab: Boolean) {
        if (url.isNullOrEmpty()) return
        val tab = TabManager.currentTab()
        if (inNewTab || tab == null) {
            TabManager.selectTab(TabManager.addNewTab(url, PrivateMode.isPrivate, null, this))
        } else {
            tab.loadUrl(url, false)
        }
    }
    // endregion

    // region menu and toolbar
    // endregion

    // region search
    // endregion

    // region downloads
    // endregion

    // region video
    /** The video the floating player is asked to play: a page's resource or a folder's files. */
    @JvmField var tabContainer: tabs.ResourceRequestInfo? = null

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
    /** The toolbar button that opens the page's images in the gallery, while a page has some. */
    @JvmField var imageGalleryButton: View? = null

    fun setImageGalleryButtonVisible(visible: Boolean) {
        imageGalleryButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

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
