package alook.browser

import android.view.ActionMode
import android.view.Menu
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.ProgressBar
import app.data.HistoryItem
import app.ui.TabCountView
import app.ui.TabSwitchListener
import bridge.DownloadRequest
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.XWalkView
import com.torbelix.xwalk.refactor.c_2
import com.torbelix.xwalk.refactor.f_2
import tabs.DownloadInfo
import tabs.PageElements
import tabs.ResourceRequestInfo
import tabs.SwipeNavigationWebView
import tabs.TabEventListener
import tabs.TabManagerDelegate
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
import app.ui.showTextDialog
import app.ui.showMultiFieldDialog
import android.view.ViewTreeObserver
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import tabs.PrivateMode
import tabs.TabManager
import search.EngineRegistry
import tabs.BrowserTab
import app.notifications.WebsitePermissionManager
import app.userscript.UserscriptInstallController
import app.ui.showAlert
import app.translate.TranslateDialog
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import androidx.core.widget.doAfterTextChanged
import app.settings.actions.SearchShortcut

/**
 * The main screen. AppUtils.mainActivity points at it while it exists.
 *
 * It is meant to extend BaseBrowserActivity; that class does not compile yet (it needs the video
 * player, the gallery, the download and file screens), so it extends BaseActivity until then.
 * Each area adds its members in its own region below.
 */
class BrowserActivity : BaseBrowserActivity(), FloatVideoDelegate, TabManagerDelegate, TabEventListener, TabSwitchListener {
    companion object {
        /** The request code of the screens it starts for a result; AppUtils.requestCode holds it too. */
        const val ACTIVITY_REQUEST_CODE = 52888

        // region companion: statics the area classes call
        /** A page finished loading in view. */
        @JvmStatic
        fun onPageLoaded(activity: BrowserActivity, view: XWalkView) {
            val tab = activity.tabOf(view) ?: return
            tab.isPrivateSession = false
            if (tab === TabManager.currentTab) {
                activity.progressBar.visibility = View.GONE
                activity.updateTitle(tab)
            }
        }

        /** The address of the page in view changed. */
        @JvmStatic
        fun onUrlChanged(activity: BrowserActivity, view: XWalkView, url: String) {
            val tab = activity.tabOf(view) ?: return
            tab.lastKnownUrl = url
            if (tab === TabManager.currentTab) {
                activity.updateTitle(tab)
            }
        }

        /** The menu of one tab (in the tab tray): close it, the tabs to its right, the others, or all. */
        @JvmStatic
        fun showTabContextMenu(activity: BrowserActivity, tab: BrowserTab) {
            val items = arrayOf<CharSequence>(
                activity.getString(R.string.close_tab), activity.getString(R.string.close_tabs_to_the_right),
                activity.getString(R.string.close_other_tabs), activity.getString(R.string.close_all_tabs)
            )
            DarkTheme.createAlertBuilder(activity, true).setItems(items, TabCloseDialogListener(tab)).show()
        }
        // endregion

        // region elemhide
        /** The stop/reload button: stops the current tab's page while it loads, else loads it again. */
        @JvmStatic
        fun stopOrReloadCurrent() {
            val tab = TabManager.currentTab() ?: return
            if (tab.isLoading) tab.webView?.x() else tab.reload()
        }
        // endregion

        // region open from dialogs
        /** The image searches' form of openUrl: [url] in a new tab in front. */
        @JvmStatic fun openUrl(activity: BrowserActivity, url: String, inCurrentTab: Boolean, mask: Int) = activity.openUrl(url, inCurrentTab)

        /** ShareUrlDialog's Share of a web address: the page's share sheet. */
        fun openFromDialog(activity: BrowserActivity, url: String, title: String?, mimeType: String?) = activity.showPageShareSheet(url, title)
        // endregion

        // region saved logins
        /** The saved login [id] while it still serves [origin] (none without one); with [withPassword], only while it has a password. */
        @JvmStatic
        fun findLogin(id: String, origin: String?, withPassword: Boolean): app.data.SavedLogin? {
            origin ?: return null
            val login = AppUtils.getDefaultRealm().where(app.data.SavedLogin::class.java).equalTo("uuid", id).findFirst() ?: return null
            return login.takeIf { app.data.SavedLogin.matchesOrigin(it, origin) && (!withPassword || it.getDecryptedPassword().isNotEmpty()) }
        }
        // endregion
        // region page zoom and tab back
        /** The zoom levels of [host]'s pages, its own marked; the one chosen is kept for the host (DomainZoomSettingUpdate). [anchored]: at the menu button. */
        @JvmStatic
        fun showSiteZoomMenu(activity: BrowserActivity, host: String, anchored: Boolean) {
            val menu = app.ui.BottomSheetMenu.create(activity, activity.getString(R.string.page_zoom), host, if (anchored) activity.menuBtn else null)
            for (level in app.settings.actions.BrowserPrefs.zoomLevels.keys) menu.addItem("$level%", listener = DomainZoomSettingUpdate(host, level, activity, anchored))
            menu.selectedItem = "${app.settings.actions.BrowserPrefs.zoomLevelFor(host)}%"
            menu.showPopup()
        }

        /** Leaves the reader: the tab goes back to the page it was made from. */
        @JvmStatic
        fun goBackInTab(tab: BrowserTab) {
            val webView = tab.webView ?: return
            if (webView.canGoBack()) webView.goBack()
        }
        // endregion
    }

    // region lifecycle

    /** The activity on top of the app's stack; BaseActivity.onResume sets it. */
    var currentActivity: Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.mainActivity = this
        buildViews()
        startAutofill()
        initTabs()
        // The engine may have finished starting before this screen existed.
        if (AppUtils.appStarted) initializeApp()
        startRemoteConfig(savedInstanceState)
    }

    /** Runs once the engine has started (App.initServices): the first tab, then the intent. */
    fun initializeApp() {
        if (TabManager.tabs.isEmpty()) TabManager.openNewTab()
        handleIntent(intent)
        cleanExpiredHistory()
        startShieldsAndConfig()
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
            TitleTextSize.apply(this)
        }
        column.addView(titleTextView, LinearLayout.LayoutParams(-1, dip(48)))
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            visibility = View.GONE
        }
        column.addView(progressBar, LinearLayout.LayoutParams(-1, dip(3)))
        frameContainer = FrameLayout(this).apply { id = View.generateViewId() }
        column.addView(frameContainer, LinearLayout.LayoutParams(-1, 0, 1f))
        menuBtn = ImageButton(this).apply {
            setImageResource(R.drawable.bottom_menu)
            setOnClickListener { showMenuPopup() }
        }
        tabCountView = TabCountView(this).also { it.listener = this }
        homeSearchButton = ImageButton(this).apply { setImageResource(R.drawable.ic_home_search) }
        bottomBar = object : LinearLayout(this) { override fun dispatchTouchEvent(e: android.view.MotionEvent) = super.dispatchTouchEvent(toolbarSwipe(e)) }.apply {
            addView(homeSearchButton, LinearLayout.LayoutParams(dip(48), dip(48)))
            addView(menuBtn, LinearLayout.LayoutParams(0, dip(48), 1f))
            addView(tabCountView, LinearLayout.LayoutParams(dip(48), dip(48)))
        }
        addNavButtons()
        updateHomeSearchButton()
        column.addView(bottomBar, LinearLayout.LayoutParams(-1, dip(48)))
        addSystemBarCovers(column)
        rootView.addView(column, FrameLayout.LayoutParams(-1, -1))
        setContentView(rootView)
        rootView.viewTreeObserver.addOnGlobalLayoutListener { layoutListeners.toList().forEach { it.onGlobalLayout() } }
        webViewController = HomePagesFragment()
        supportFragmentManager.beginTransaction().add(frameContainer.id, webViewController).commitNow()
    }

    lateinit var bottomBar: LinearLayout
    /** The bottom bar's search button, shown by the setting "isShowHomeSearchBtn". */
    lateinit var homeSearchButton: ImageButton

    fun updateHomeSearchButton() {
        homeSearchButton.visibility = if (AppUtils.getBoolean2("isShowHomeSearchBtn", !AppUtils.isPad)) View.VISIBLE else View.GONE
    }

    // The settings screen asks the bars to follow its switches; this screen's bars are the title
    // bar and the bottom bar (no middle search bar, no top tab bar).
    fun updateToolbarButtons() = updateHomeSearchButton()
    fun updateFeatureButtons() = updateHomeSearchButton()
    fun updateMiddleSearchBar() = updateHomeSearchButton()
    fun updateTopTabBar(show: Boolean) = updateHomeSearchButton()

    /** Puts the tab-count button first on the bottom bar when [swap], else last. */
    fun swapHomeAndTabButtons(swap: Boolean) {
        bottomBar.removeView(tabCountView)
        bottomBar.addView(tabCountView, if (swap) 0 else bottomBar.childCount, LinearLayout.LayoutParams(dip(48), dip(48)))
    }

    fun refreshHomepage(reload: Boolean, applyTheme: Boolean) {
        refreshWallpaper(applyTheme)
        webViewController.refreshPages(reload)
        if (applyTheme) webViewController.applyTheme()
    }

    fun updateWallpaperMask() = refreshBackgroundImage()

    /** The page's document is ready: the title bar follows it. */
    fun onPageDomReady() {
        TabManager.currentTab()?.let { updateTitle(it) }
    }

    /** The page's zoom changed: the floating video keeps its place. */
    fun updateLayoutOffsets() = updateVideoFloatingScrollOffset()

    /** The reader page reads its theme and font size when it shows; the current one shows them again. */
    fun refreshReaderStyle() {
        TabManager.currentTab()?.reload()
    }

    /** The quick-add panel of user scripts: a controller that downloads and offers a script to install. */
    fun openQuickAddPanel(tab: BrowserTab?, source: String?): UserscriptInstallController? =
        UserscriptInstallController(this, this, app.userscript.UuidAddedHandler(this), {})

    /** The title bar follows the tab's page (its translation state included). */
    fun invalidateHeader(tab: BrowserTab) {
        if (tab === TabManager.currentTab) updateTitle(tab)
    }

    /** The wallpaper App decoded (AppUtils.iconBitmap) behind the home page. */
    fun refreshBackgroundImage() {
        webViewController.view?.background = AppUtils.iconBitmap?.let { android.graphics.drawable.BitmapDrawable(resources, it) }
    }

    /** After the tour: offers dark mode; OK turns it on and opens the settings. */
    fun showDarkModeHint() = showDialog(this, R.string.apply_dark_mode_to_webpage, R.string.dark_mode) {
        positiveButton(android.R.string.ok, DarkModeConfirmListener(this@BrowserActivity))
        negativeButton(android.R.string.cancel) {}
    }

    fun openSettings() = startActivity(Intent(this, alook.browser.settings.BrowserSettingActivity::class.java))

    /** The system settings page of this app (its permissions). */
    fun openAppSettings() = ViewUtils.openAppSettings(this)

    fun openBookmarksAndHistory() = startActivityForResult(Intent(this, alook.browser.historyandbookmark.BookmarkAndHistoryActivity::class.java), BOOKMARKS_REQUEST)

    /** The search screen over the main screen, with [text] typed in. */
    fun showSearchFragment(text: String?) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, search.SearchFragment().apply { arguments = Bundle().apply { putString("text", text) } }).commitNow()
    }

    /**
     * A toolbar action by its code (the menu's and the long-press settings'). This screen's bar has
     * no buttons for the other codes yet, so only the caller's follow-up runs.
     */
    fun performToolbarAction(action: Int, callback: (() -> Unit)?) {
        if (bookmarkToolbarAction(action)) return
        if (action == 19) openSiteSettings()
        runMenuAction(action)
        siteToolbarAction(action)
        menuItemAction(action)
        shareToolbarAction(action)
        toolboxAction(action)
        callback?.invoke()
    }

    /** The main menu while it is open. */
    var overflowMenu: BrowserMenu? = null

    fun showMenuPopup() {
        overflowMenu = BrowserMenu(TabManager.currentTab(), menuBtn).also { showMenuSheet(it) }
    }

    /** The view the menu's haptic feedback goes through. */
    val rootView2: View get() = rootView

    /** Listeners of the screen's layout (the user-script sheet follows the keyboard). */
    val layoutListeners = ArrayList<ViewTreeObserver.OnGlobalLayoutListener>()

    /** The no-image mode (0 off; 1 and up leave images out) for the open tabs' pages. */
    fun applyNoImageMode(level: Int) {
        AppUtils.putInt("noImageModeLevel", level)
        for (tab in TabManager.tabs) tab.webView?.settings?.imagesEnabled = level == 0
    }

    /** The page's title and address. */
    fun showPageInfoMenu(fromMenu: Boolean) {
        val tab = TabManager.currentTab() ?: return
        showTextDialog(this, tab.getCurrentUrl(), tab.displayTitle())
    }
    // endregion

    // region intents: text, searchText, file, downloadId, action, VIEW
    /** A VIEW intent's address, or a shared text (an address or a search), opens in a new tab. */
    fun handleIntent(intent: Intent?) {
        if (handleWebsiteNotification(intent)) return
        if (intent != null && handleEntryIntent(intent)) return
        val url = intent?.dataString ?: intentText(intent)?.let { inputToUrl(it, true) } ?: return
        loadUrlInCurrentTab(url, true)
    }

    /** What IntentReceiverActivity passes on: a link, shared or selected text (an address, else a search). */
    private fun intentText(intent: Intent?) = (intent?.getStringExtra("text") ?: intent?.getStringExtra("searchText"))?.takeIf { it.isNotEmpty() } ?: intent?.getStringExtra(Intent.EXTRA_TEXT)
    // endregion

    // region tabs (TabManagerDelegate, TabEventListener)

    lateinit var progressBar: ProgressBar
    /** The tab-count button: shows how many tabs are open in this mode, and opens the tab tray. */
    lateinit var tabCountView: TabCountView

    /** The page area (the reader loads its next page in a view beyond its edge). */
    fun getWebViewContainer(): FrameLayout = frameContainer

    /** Hands the tab list this screen, then restores or opens the tabs. */
    private fun initTabs() {
        TabManager.delegate = this
        TabManager.tabWebViewDelegate = this
        if (TabManager.tabs.isEmpty()) {
            restoreTabs()
        }
        if (TabManager.currentTab == null) {
            TabManager.selectFallbackTab()
        } else {
            onTabSelected(TabManager.currentTab, null)
        }
    }

    /**
     * The tabs saved when the app last left (TabManager.saveTabs, table TabData): each comes back in
     * its mode and user agent; the one that was current is selected and restores its page.
     */
    private fun restoreTabs() {
        if (!AppUtils.getDefaultPrefs().getBoolean("isReopenAfterLaunch", true)) return
        var current: BrowserTab? = null
        val saved = AppUtils.getDefaultRealm().where(HistoryItem::class.java).sort("sortOrder").findAll()
        for (item in saved) {
            val parts = (item.title ?: "").split("-|-", limit = 2)
            val tab = BrowserTab(item.pinned, null, this)
            tab.tabId = item.id ?: continue
            tab.desktopMode = item.archived
            tab.requestedUrl = parts[0].ifEmpty { null }
            tab.savedState = parts.getOrNull(1)?.ifEmpty { null }
            TabManager.tabs.add(tab)
            if (item.starred) current = tab
        }
        if (current != null) {
            PrivateMode.isPrivate = current.isPrivate
            TabManager.selectTab(current)
        }
    }

    /** The tab whose web view this is. */
    fun tabOf(view: XWalkView?): BrowserTab? = TabManager.tabs.firstOrNull { it.webView === view }

    override fun onTabSelected(tab: BrowserTab?, oldTab: BrowserTab?) {
        // The old tab's web view leaves the page area, hidden (HideWebViewTask).
        oldTab?.let { HideWebViewTask(it)() }
        // Only the tab in view asks for translations of its page (a hidden one applies what it has).
        oldTab?.tabSession?.setAutoTranslate(false)
        if (tab != null) {
            if (tab.webView == null) {
                tab.attach(this, true)
            }
            val webView = tab.webView!!
            wireSwipe(webView)
            ViewUtils.removeFromParent(webView)
            frameContainer.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            webView.u()
            tab.tabSession.setAutoTranslate(true)
            PrivateMode.isPrivate = tab.isPrivate
            updateTitle(tab)
            updateReaderIcon()
            progressBar.visibility = if (tab.isPrivateSession) View.VISIBLE else View.GONE
        }
        onTabsUpdated()
    }

    override fun onTabsUpdated() {
        tabCountView.updateCount(TabManager.tabCount)
    }

    override fun onTabsClosed() = onTabsUpdated()

    /** Opens a new tab at the home page, in the current mode, and selects it (the new-tab button). */
    fun openNewTab() = TabManager.openNewTab()

    /** Opens url in a new tab next to parent, in front. */
    fun openNewTab(parent: BrowserTab?, url: String, fromUser: Boolean) {
        val tab = TabManager.addNewTab(url, parent?.isPrivate ?: PrivateMode.isPrivate, parent, this, true)
        tab.isTypedUrl = fromUser
        TabManager.selectTab(tab)
    }

    /** Opens url in a new tab in front. */
    fun openUrl(url: String) = openNewTab(null, url, true)

    /** Opens url in a new tab, or in the current one when inCurrentTab is set. */
    fun openUrl(url: String, inCurrentTab: Boolean) {
        if (inCurrentTab) loadUrlInCurrentTab(url, false) else openUrl(url)
    }

    /** Opens url in a new tab after the current one and leaves the current tab in front. */
    fun openInBackgroundTab(url: String?): BrowserTab? {
        url ?: return null
        return TabManager.addNewTab(url, PrivateMode.isPrivate, TabManager.currentTab, this, true)
    }

    /** A tab a page script (user script Tab API) opens: in front when active is set. */
    fun createTab(parent: BrowserTab?, url: String, privateMode: Boolean, active: Boolean): BrowserTab {
        val tab = TabManager.addNewTab(url, privateMode, parent, this, true)
        if (active) TabManager.selectTab(tab)
        return tab
    }


    /** The tab tray: cards of the open tabs of this mode; it covers the page area until a tab is chosen. */
    var tabTray: app.browser.menu.TabTrayFragment? = null

    fun showTabTray() {
        if (tabTray != null) return
        TabManager.currentTab?.let { tab -> tab.webView?.let { captureScreenshot(tab, it) } }
        val tray = app.browser.menu.TabTrayFragment()
        tabTray = tray
        supportFragmentManager.beginTransaction().add(android.R.id.content, tray).commitNow()
    }

    fun closeTabTray() {
        val tray = tabTray ?: return
        tabTray = null
        supportFragmentManager.beginTransaction().remove(tray).commitNow()
    }

    /** Keeps a picture of the page for the tab tray's card. */
    fun captureScreenshot(tab: BrowserTab, view: View) {
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.RGB_565)
        view.draw(android.graphics.Canvas(bitmap))
        BitmapCaptureCallback(java.lang.ref.WeakReference(tab), true).onFinishGetBitmap(bitmap, 0)
    }

    // The tab-count button.
    override fun onTabSwitchDismiss() = showTabTray()

    override fun onTabSwitchButtonLongPress(button: View) {
        if (android.util.helpers.LongPressActionStore.loadLongPressAction(4) != SearchShortcut.TabSwitchShortcut) return performLongPressAction(button, 4)
        val popup = PopupMenu(this, button)
        popup.menu.add(0, R.id.tab_long_press_new_tab, 0, R.string.new_tab)
        popup.menu.add(0, R.id.tab_long_press_new_private_tab, 0, R.string.new_private_tab)
        popup.menu.add(0, R.id.tab_long_press_close_current, 0, R.string.close_current_tab)
        popup.menu.add(0, R.id.tab_long_press_close_all_except_this, 0, R.string.close_other_tabs)
        popup.menu.add(0, R.id.tab_long_press_close_all, 0, R.string.close_all_tabs)
        if (PrivateMode.isPrivate) {
            popup.menu.add(0, R.id.tab_long_press_close_all_exit_private, 0, R.string.close_all_exit_private)
        }
        popup.setOnMenuItemClickListener(TabMenuItemClickListener(this))
        popup.show()
    }

    override fun onStop() {
        TabManager.saveTabs(true)
        clearHistoryOnExit()
        super.onStop()
    }


    /** The full-screen gesture guide while it is shown; its press holds back the page's long press. */
    @JvmField var currentPopup: app.ui.FullscreenGuideView? = null

    /** The number of videos and resources found in [tab]'s page: the video button's dot shows them. */
    fun setWebsiteCaptureCount(tab: BrowserTab, count: Int) {
        if (tab === TabManager.currentTab()) videoPlayBtn.showDot = count > 0
        if (count > 0) captureTabs.add(tab) else captureTabs.remove(tab)
    }

    /** Covers the web view until its page first paints. */
    @JvmField var webViewContainerCover: View? = null

    fun fadeOutWebViewCover() {
        val cover = webViewContainerCover ?: return
        coverAnimator = cover.animate().alpha(0f).withEndAction(CoverHideRunnable(this))
    }

    /** The website permission prompts of this screen. */
    val permissionManager by lazy { WebsitePermissionManager(this) }

    fun getPrefs(): WebsitePermissionManager? = permissionManager
    // endregion

    // region page loading
    /** Typed or pasted text: an address, or else (when [search]) a search with the default engine. */
    private fun inputToUrl(text: String, search: Boolean): String? =
        UrlUtils.normalizeUrl(text) ?: if (search) EngineRegistry.getDefaultEngine().buildSearchUrl(text) else null

    /** Loads what the user typed or chose into the current tab, which counts it as typed (as openNewTab's fromUser). */
    fun navigateToInput(text: String, search: Boolean) {
        TabManager.currentTab()?.isTypedUrl = true
        loadUrlInCurrentTab(inputToUrl(text, search), false)
    }
    /** A user script's address: downloads it and offers to install it. */
    fun loadUrlInTab(url: String, userscriptReferrer: String?, tab: BrowserTab, referrer: String) {
        UserscriptInstallController(this, this, app.userscript.UuidAddedHandler(this), {}).startDownload(url = url, originUrl = userscriptReferrer)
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

    /** Shows the title of tab's page in the title bar, or its address while it has none. */
    fun updateTitle(tab: BrowserTab) {
        titleTextView.text = tab.displayTitle()
    }


    override fun onPageStarted(tab: BrowserTab, view: f_2, url: String) {
        tab.domContentLoaded = false
        if (tab === TabManager.currentTab) {
            progressBar.progress = 0
            progressBar.visibility = View.VISIBLE
            titleTextView.text = UrlUtils.displayUrl(url)
            updateReaderIcon()
        }
    }

    /** A navigation the site's settings do not allow was cancelled. */
    override fun onPageStarted(tab: BrowserTab, url: String) {
    }

    /** The page's title arrived. */
    override fun onPageFinished(tab: BrowserTab) {
        if (tab === TabManager.currentTab) updateTitle(tab)
        recordVisit(tab)
    }

    override fun onTabTitleChanged(tab: BrowserTab, title: String) {
        tab.title = title
        onPageFinished(tab)
    }

    override fun onTabUrlLoaded(tab: BrowserTab, webView: f_2, url: String) = onUrlChanged(this, webView, url)

    /** The load progress of a page (0..100). */
    override fun onChildTabCreated(parent: BrowserTab, child: f_2, pending: Int) {
        if (parent === TabManager.currentTab) {
            progressBar.progress = pending
        }
    }

    /** A page load stopped. */
    override fun onChildTabOpened(parent: BrowserTab, webView: f_2, url: String?) = onPageLoaded(this, webView)

    /** The address in view changed. */
    override fun onTabLoaded(tab: BrowserTab) {
        val view = tab.webView ?: return
        onUrlChanged(this, view, tab.requestedUrl ?: return)
    }

    /** The engine offers its own error page; the tab shows the app's (BrowserTab.showErrorPage). */
    override fun onLoadError(tab: BrowserTab, error: c_2) {
        error.onReceiveValue(null)
    }

    override fun onSecureStateChanged(tab: BrowserTab, view: f_2, isSecure: Boolean) {
        tab.isSecure = isSecure
    }

    /** The page closed its window (window.close()). */
    override fun onTabClosing(tab: BrowserTab) = TabManager.closeTab(tab, true, true)

    /** The page asked for focus: its tab comes to the front while its web view lives (DestroyIfAliveAction). */
    override fun onTabHidden(tab: BrowserTab) = DestroyIfAliveAction(tab)()

    override fun onTabShown(tab: BrowserTab) = TabManager.selectTab(tab)

    override fun onTabCreated(tab: BrowserTab) = onTabsUpdated()

    override fun onTabDestroyed(tab: BrowserTab) = onTabsUpdated()

    override fun onTabRestored(tab: BrowserTab) = updateTitle(tab)

    override fun onWebViewReplaced(tab: BrowserTab, newWebView: f_2, wasActive: Boolean) {
        if (wasActive) onTabSelected(tab, null)
    }

    /** The page's theme colour. */
    override fun onProgressChanged(tab: BrowserTab, progress: Int, isMediaLoad: Boolean) {
    }

    override fun onScrollChanged(tab: BrowserTab, y: Int, oldY: Int, active: Boolean) {
        showFindResult(tab, y, oldY)
    }

    override fun onNavigationCommitted(
        tab: BrowserTab, navigationId: Long, url: String, started: Boolean, finished: Boolean, tabShown: Boolean,
        activeTab: Boolean, completed: Int, inputKeyCode: String,
    ) {
    }

    /** A page asks for a login: the dialog offers the one saved for the host, if any. */
    override fun onHttpAuthRequested(tab: BrowserTab, view: f_2, handler: XWalkHttpAuthHandler, host: String?, realm: String?, savedLogin: app.data.SavedLogin?) {
        val saved = savedLogin?.let { listOf(it) } ?: AppUtils.getDefaultRealm().where(app.data.SavedLogin::class.java).equalTo("hostname", host ?: "").findAll().toList()
        if (saved.size > 1) showHttpLoginPicker(tab, view, handler, host ?: "", realm ?: "", saved)
        else HttpAuthDialogAction(this, tab, view, handler, host ?: "", realm).invoke(saved.firstOrNull())
    }

    override fun onExternalIntent(tab: BrowserTab, intent: Intent, url: String?, fromUserGesture: String?) {
        openInApp(tab, intent)
    }

    override fun onSwipeViewAttached(tab: BrowserTab, oldWebView: SwipeNavigationWebView, newWebView: PageElements) {
        showLongPressMenu(tab, oldWebView, newWebView)
    }

    override fun onActionModeStarted(tab: BrowserTab, actionMode: ActionMode, menu: Menu, source: String, isPopup: Boolean) {
        addSelectionMenuItems(actionMode, menu, source)
    }

    override fun onDownloadRequested(tab: BrowserTab, url: DownloadRequest?) {
    }

    override fun onTabSecurityChanged(tab: BrowserTab, url: DownloadInfo) {
        showDownloadDialog(tab.webView, url)
    }

    override fun onResourceRequested(tab: BrowserTab, url: ResourceRequestInfo) = onVideoFound(tab, url)

    override fun onVerticalVideo(tab: BrowserTab) {
    }

    override fun onReaderModeChanged(tab: BrowserTab) = updateReaderIcon()

    override fun onExitReaderMode(tab: BrowserTab) = goBackInTab(tab)

    override fun onLoginMessage(tab: BrowserTab, message: String) {
        onLoginFormSent(tab, message)
        onLoginFrameMessage(tab, message)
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

    /**
     * A page reported a video: the video button shows with its dot and opens it in the floating
     * player; a video the user started in the page (with floating play on) opens there at once.
     */
    fun onVideoFound(tab: BrowserTab, info: ResourceRequestInfo) {
        if (tab !== TabManager.currentTab()) return
        tabContainer = info
        if (videoPlayBtn.parent == null) {
            videoPlayBtn.setOnClickListener { showFloatingVideo() }
            videoPlayBtn.setOnLongClickListener(ConfirmScriptAction(this))
            bottomBar.addView(videoPlayBtn, 1, LinearLayout.LayoutParams(dip(48), dip(48)))
        }
        videoPlayBtn.setShowDot(true)
        if (info.enabled && app.browser.menu.FullscreenSettings.isVideoFloatingEnabled) showFloatingVideo()
    }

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
    /** The running scan of the current page's images (the gallery button shows when it finds some). */
    internal var currentScan: ImageListParser? = null

    internal fun finishScan(scan: ImageListParser) {
        if (currentScan === scan) currentScan = null
        setImageGalleryButtonVisible(true)
    }

    /**
     * Scans the current page's images for [callback], with the page's title; without [showAll] only
     * those at least 100 px wide. The page answers with its images as [ImageListParser] reads a
     * frame's report; a page that gives no answer has none.
     */
    fun collectPageImages(showAll: Boolean, callback: (List<gallery.ImageInfo>, String) -> Unit) {
        val tab = TabManager.currentTab() ?: return
        val scan = ImageListParser(tab, tab.lastKnownUrl) { images, title -> callback(images, title ?: "") }
        currentScan = scan
        val script = "({bigImages: Array.from(document.images).filter(i => $showAll || i.naturalWidth >= 100).map(i => i.src)," +
            " title: document.title, referrer: location.href, ua: navigator.userAgent})"
        tab.webView?.h(android.webkit.ValueCallback { result ->
            alook.browser.theme.JsonOrNull.parseObject(result)?.let { scan.addImages(it, true) }
            if (currentScan === scan) currentScan = null
            scan.callback(ArrayList(scan.mainImages + scan.frameImages), scan.pageTitle)
        }, script)
    }

    /** The mark over an ad the page's script found. */
    @JvmField var adMarkView: View? = null

    fun showAdMark(webView: View, show: Boolean) {
        adMarkView?.visibility = if (show) View.VISIBLE else View.GONE
    }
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
        if (AppUtils.appStarted) handleIntent(intent)
        // Before the engine has started, its address or text waits for it (DelayedLoadTask, until isReady).
        else (intent.dataString ?: intentText(intent))?.let { DelayedLoadTask(this, it)() }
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

    // region ebook

    /** The floating video player's height in dp (0 without one), which the e-book reader leaves free at its top. */
    fun getVideoOffsetHeight(): Int =
        videoController?.takeIf { it.isFloating && !it.isFullscreen }?.let { Math.round(it.floatingBounds.height() / resources.displayMetrics.density) } ?: 0

    /** The video player, under the name the e-book reader uses. */
    val videoPlayer: VideoPlayerView? get() = videoController

    /** The root layout the floating e-book button is placed in. */
    fun getRootContainer(): ViewGroup = rootView

    // endregion

    // region misc
    /** Scans a QR code with the camera; its text goes to [showTextActionDialog]. */
    fun startQrScan() = cn.bertsir.zbar.QrManager.getInstance().startScan(this, CameraPermissionDeniedTask(this), QrScanCallback(this))

    /** The bookmarks and history screen, on its history page. */
    fun openHistory() = startActivityForResult(Intent(this, alook.browser.historyandbookmark.BookmarkAndHistoryActivity::class.java).putExtra("history", true), BOOKMARKS_REQUEST)

    /** The long-press menu of the address bar or the home page's search bar: paste into a search, or copy the page's address ([withCopy]). */
    fun showContextMenu(anchor: View, withCopy: Boolean, x: Float?, y: Float?) {
        val clip = ViewUtils.getClipboardText()
        val menu = app.ui.BottomSheetMenu.Builder.ofView(anchor, this)
        menu.addItem(R.string.paste, false, clip.isNullOrEmpty()) { showSearchFragment(clip) }
        if (withCopy) menu.addItem(R.string.copy_url, false, false) { ViewUtils.copyToClipboard(this, TabManager.currentTab()?.getCurrentUrl()) }
        menu.showPopup()
    }
    // endregion

    // region search screen listener

    /** What the search screen sends: the address or search goes to the current tab, and the screen closes (Cancel sends ""). */
    val searchListener: search.SearchListener = object : search.SearchListener {
        override fun onSuggestionsReceived(suggestion: String) = onInputCommitted(suggestion)
        override fun onSuggestionSelected(suggestion: String) = onInputCommitted(suggestion)
        override fun onSearchSubmitted(query: String) = onInputCommitted(query)
        override fun onInputCommitted(text: String) {
            for (f in supportFragmentManager.fragments.filterIsInstance<search.SearchFragment>()) supportFragmentManager.beginTransaction().remove(f).commitNow()
            recordTypedSearch(text)
            if (text.isNotEmpty()) navigateToInput(text, true)
        }
    }

    // endregion

    // region uscript

    /** The user-script menu open on this screen; null while none is shown. */
    var toolbarController: app.userscript.UserScriptMenu? = null

    /** The tab whose script list was asked for last; replies from another tab are dropped. */
    @JvmField var activeTab: BrowserTab? = null
    var lastTab: BrowserTab?
        get() = activeTab
        set(value) { activeTab = value }

    /** The id of the newest script-list request; replies carrying another id are stale. */
    @JvmField var panelRequestId = 0
    var requestIdCounter: Int
        get() = panelRequestId
        set(value) { panelRequestId = value }

    /** The view the script menu opens from; the menu button when null. */
    var customViewHolder: View? = null

    /** Asked in turn on the back key; the first that returns true takes it. */
    val backHandlers = ArrayList<() -> Boolean>()

    override fun handleBackPressed() {
        if (backHandlers.toList().any { it() }) return
        super.handleBackPressed()
    }

    /** Asks the tab's page for its scripts and menu commands; the "panel" reply with this id opens the menu. */
    fun requestPageList(tab: BrowserTab) {
        activeTab = tab
        val message = org.json.JSONObject().put("action", "panel").put("requestID", ++panelRequestId).toString()
        val webView = tab.webView ?: return
        if (webView.p()) return
        val content = webView.a
        if (content.f()) return
        nativecalls.NativeCallGuard.check()
        J.N._V_JO(2, content.w, message)
    }

    /** The page's scripts changed: an open menu asks for the list again. */
    fun refreshPanel(tab: BrowserTab) {
        if (toolbarController != null) requestPageList(tab)
    }

    /** A page wants the camera or microphone ([resources] holds their SitePermission flags): asks for the system permissions not yet granted. */
    fun requestMediaCapture(tab: BrowserTab, resources: Int) {
        val kinds = listOf(app.notifications.SitePermission.Camera, app.notifications.SitePermission.Microphone).filter { resources and it.flag != 0 }
        if (kinds.isEmpty()) return
        permissionManager.pendingRequests.add(WebsitePermissionManager.PermissionRequest(tab, null, tab.webView?.url ?: "", kinds) {})
        permissionManager.processQueue()
    }

    /** Opens the user-script settings, on the details of script [uuid] when one is given. */
    fun openUserScripts(uuid: String?) {
        val intent = Intent(this, alook.browser.settings.BrowserSettingActivity::class.java).putExtra("openUserScripts", true)
        if (uuid != null) intent.putExtra("userScriptDetailUUID", uuid)
        startActivity(intent)
    }

    // endregion

    // region downloads and blob downloads

    /** The menu's Files: the downloads and files screen (it opens on the page it last showed). */
    fun openFiles() = startActivity(Intent(this, alook.browser.files.DownloadPagesActivity::class.java))

    /** The blob downloads whose dialogs are open; a dialog dismissed without OK closes its own. */
    @JvmField val activeBlobDownloads = HashSet<com.torbelix.xwalk.refactor.XWalkBlobDownload>()

    /**
     * A page's download ([source] is the view or callback that found it): the file name to edit and
     * the downloader to use (built-in, system, or an installed download manager, the last choice
     * checked); OK hands it to DownloadConfirmClickListener.
     */
    fun showDownloadDialog(source: Any?, info: DownloadInfo) {
        if (sendToDefaultDownloader(info)) return
        info.blobDownload?.let { activeBlobDownloads.add(it) }
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val nameField = android.widget.EditText(this).apply {
            setText(info.fileName)
            setHint(R.string.filename)
        }
        column.addView(nameField)
        val downloaders = app.settings.actions.BrowserPrefs.thirdPartyDownloaders()
        val labels = listOf(getString(R.string.built_in_downloader), getString(R.string.system_downloader)) + downloaders.map { it[3] }
        val choices = listOf(arrayOf("", "", "", ""), arrayOf("", "", "", "system")) + downloaders
        val rows = choices.mapIndexed { i, choice ->
            app.ui.CheckItemView(this).also {
                it.downloaderName = choice[3]
                it.textTextView.text = labels[i]
                column.addView(it, LinearLayout.LayoutParams(-1, Dimens.SIZE_44DP))
            }
        }
        val select = SelectDownloaderCallback { name ->
            AppUtils.putString("lastDownloader", name)
            rows.forEach { it.setChecked(it.downloaderName == name) }
        }
        rows.forEachIndexed { i, row -> row.itemView.setOnClickListener(DownloaderClickListener(select, choices[i])) }
        select(AppUtils.getString2("lastDownloader", ""))
        val accepted = kotlin.jvm.internal.Ref.BooleanRef()
        val field = kotlin.jvm.internal.Ref.ObjectRef<android.widget.EditText>().apply { element = nameField }
        val referrerHost = info.referrer?.let { Uri.parse(it).host }
        val dialog = DarkTheme.createAlertBuilder(this, true).setTitle(R.string.new_download).setView(column)
            .setPositiveButton(R.string.ok, DownloadConfirmClickListener(accepted, field, info, this, downloaders, referrerHost))
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener(DownloadDismissListener(accepted, info, this))
            .create()
        // Once shown: the name's first focus selects it without its extension; Enter closes the dialog.
        dialog.setOnShowListener(RenameDialogShowListener(field, kotlin.jvm.internal.Ref.BooleanRef(), info.fileName, dialog))
        dialog.show()
    }

    // endregion

    // region sitecfg

    /** The menu's items for the page's site: 8 ad blocking on or off for it, 12 the page translation panel, 20 mark an ad (15, its scripts, runs in [runMenuAction]). */
    fun siteToolbarAction(action: Int) {
        val tab = TabManager.currentTab() ?: return
        when (action) {
            8 -> {
                val key = app.notifications.WebsiteScope.forAddress(tab.currentUrl())?.siteKey ?: return
                AppUtils.getDefaultRealm().executeTransaction { realm ->
                    val row = app.data.findSiteConfig(key) ?: realm.copyToRealm(app.data.SiteSettings().apply { domain = key })
                    row.ad = !row.ad
                }
                tab.reload()
            }
            12 -> app.translate.TranslationPopup.show(this, tab.tabSession)
            // Mark ad: the page's picker starts; its choice (a path) opens the element-hiding menu.
            20 -> tab.webView?.let { showElementPicker(it, false) }
        }
    }

    // endregion

    // region bookhist

    /** The toolbar codes of the bookmarks: 1 opens the bookmarks and history, 5 keeps (or lets go) the current page. */
    fun bookmarkToolbarAction(action: Int): Boolean {
        when (action) {
            1 -> openBookmarksAndHistory()
            5 -> toggleFavorite()
            else -> return false
        }
        return true
    }

    /** The current page's record when it is kept (homepage or bookmarks) or, with [create], saved now. */
    fun makeTabHolder(tab: BrowserTab?, create: Boolean): app.data.Site? {
        val url = tab?.getCurrentUrl()
        if (url.isNullOrEmpty() || UrlUtils.matchesConstantUrl(url)) return null
        return ViewUtils.findPageByUrl(url) ?: if (create) app.data.Site.SiteOps.saveSite(url, tab.displayTitle(), null) else null
    }

    /** A kept page leaves the homepage and bookmarks once the user confirms; another is offered to both. */
    fun toggleFavorite() {
        val kept = makeTabHolder(TabManager.currentTab(), false)
        if (kept != null && kept.hasVisits) {
            showAlert(this, R.string.delete_this_bookmark_, null) { RemoveSiteAlertSetup(kept, this@BrowserActivity)(this) }
            return
        }
        val menu = app.ui.BottomSheetMenu.create(this, R.string.add_favorite, null, menuBtn)
        menu.addItem(R.string.bookmarks, listener = AddToBookmarksAction(null, this))
        menu.addItem(R.string.homepage, listener = AddToHomeAction(null, this))
        menu.show()
    }

    /** The page was added: its title, with a button to edit the bookmark. */
    fun showTabMenu(site: app.data.Site) = showAlert(this, site.url, site.title) {
        positiveButton(android.R.string.ok) {}
        neutralPressed(R.string.edit_bookmark) { OpenBookmarkEditAction(this@BrowserActivity, site)(rootView) }
    }

    /** The bookmarks and history screen hands back the address the user chose. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val url = data?.getStringExtra("url")
        if (requestCode == BOOKMARKS_REQUEST && resultCode == Activity.RESULT_OK && url != null) loadUrlInCurrentTab(url, false)
        if (requestCode == 19843) onDownloadLocation(resultCode, data)
    }
    val BOOKMARKS_REQUEST = 1010

    /** A page with its title goes into the history (not in private mode, not the app's own pages). */
    fun recordVisit(tab: BrowserTab) {
        val url = tab.getCurrentUrl()
        if (tab.privateMode || PrivateMode.isPrivate || url.isEmpty() || UrlUtils.startsWithKnownPrefix(url) || tab.title.isNullOrEmpty()) return
        app.data.Site.SiteOps.saveSite(url, tab.title, null)
    }
    // endregion

    // region elemhide
    /** The element-hiding menu while it is open. */
    var activeFeature: app.ui.ElementHidingMenu? = null

    /** The layer over the screen that holds the element-hiding menu at its bottom. */
    private val overlayLayout by lazy { android.widget.RelativeLayout(this).also { rootView.addView(it, -1, -1) } }

    @JvmName("rootOverlay")
    fun getRootView2(): android.widget.RelativeLayout = overlayLayout

    /** Back: the current tab's page goes back in its history, when it has one. */
    fun goBack() {
        val webView = TabManager.currentTab()?.webView ?: return
        if (webView.canGoBack()) webView.goBack()
    }

    /** The element-hiding menu's close button: the page leaves element hiding and the menu goes. */
    class CloseElementHidingMenu(private val activity: BrowserActivity, private val webView: f_2) : () -> Unit {
        override fun invoke() {
            webView.h(null, "window.__firefox__.cancelElementHiding()")
            activity.activeFeature?.let { (it.parent as? ViewGroup)?.removeView(it) }
            activity.activeFeature = null
            activity.updateLayoutOffsets()
        }
    }

    /** The menu's confirm button: the path is kept with the page's site key (its next visits hide it too; its settings page lists it), then the menu closes. */
    class ConfirmElementHiding(private val activity: BrowserActivity, private val webView: f_2) : (String) -> Unit {
        override fun invoke(path: String) {
            val siteKey = app.notifications.WebsiteScope.from(webView.url)?.siteKey
            if (siteKey != null && path.isNotEmpty()) {
                val realm = AppUtils.defaultRealm
                realm.beginTransaction()
                val site = core.SiteProfiles.find(siteKey) ?: realm.copyToRealm(app.data.SiteExceptions(siteKey))
                site.addEntry(path)
                site.updatedAt = System.currentTimeMillis()
                realm.commitTransaction()
            }
            CloseElementHidingMenu(activity, webView).invoke()
        }
    }
    // endregion

    // region toplisten
    /** Hosts whose apk download the user turned down; confirming a download from a host takes it off again. */
    @JvmField var blockedHosts: HashSet<String>? = null

    /** Set while a page is being saved for offline reading; SaveFileRunnable clears it when done. */
    @JvmField var savingImage = false

    /** The bar the long clean-up of expired history shows (ProgressUpdateTask builds it). */
    @JvmField var progressHud: com.kaopiz.kprogresshud.KProgressHUD? = null

    /** Ends the clean-up's progress bar, saying so when every expired entry is gone ([finished]). */
    fun finishHudProgress(finished: Boolean) {
        progressHud?.dismiss() ?: return
        progressHud = null
        if (finished) ViewUtils.toast(this, R.string.done)
    }

    /** The video button's menu; [anchored] shows it at the button (its long press) instead of as a sheet. */
    fun showVideoMenu(anchored: Boolean) {
        val menu = app.ui.BottomSheetMenu.Builder.create(this, R.string.video, null, if (anchored) videoPlayBtn else null)
        menu.addItem(R.string.video_floating, onClick = { _: Int -> showFloatingVideo() })
        menu.addItem(R.string.video_settings, onClick = { _: Int -> openSettings() })
        menu.showPopup()
    }

    /** Shares [text] (a page address or a path) with another app, [title] as its subject. */
    fun showShareMenu(text: String, title: String?, mimeType: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType(mimeType ?: "text/plain").putExtra(Intent.EXTRA_TEXT, text)
        if (!title.isNullOrEmpty()) intent.putExtra(Intent.EXTRA_SUBJECT, title)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    /** The download confirmed for the built-in downloader; it starts once storage permission is granted. */
    var downloadTab: DownloadInfo? = null

    override fun onPermissionGranted(requestCode: Int) {
        val info = downloadTab
        if (requestCode == R.id.web_download_request_code && info != null) {
            downloadTab = null
            if (info.blobDownload != null) saveBlobDownload(info) else addDownloadTask(info)
        }
        saveImageOnPermission(requestCode)
        saveWebpageOnPermission(requestCode)
    }

    /** Hands the download to the app [downloader] names: package, main screen, add-download screen, name. */
    fun sendToExternalDownloader(downloader: Array<String>, info: DownloadInfo) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(info.url)).setClassName(downloader[0], downloader[2])
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            showErrorResId(R.string.failed)
        }
    }

    /** A QR code's text, from the camera ([fromCamera]) or a cropped image: OK, Go (an address) or Search in the current tab, or Copy (SearchAlertBuilder). */
    fun showTextActionDialog(text: String, fromCamera: Boolean) =
        showTextDialog(this, text, getString(if (fromCamera) R.string.qrcode_title else R.string.crop_and_extract), SearchAlertBuilder(UrlUtils.normalizeUrl(text), this, text)::configure)
    // endregion

    // region tabsnav

    /** The back key: the current tab's page goes back while it has a page to go back to. */
    private val pageBackHandler: () -> Boolean = {
        val back = TabManager.currentTab()?.webView?.canGoBack() == true
        if (back) goBack()
        back
    }

    init {
        backHandlers.add(pageBackHandler)
    }

    /** The login dialog of HTTP authentication while it is open. */
    var currentDialog: android.app.Dialog? = null

    /** Asks for the user name and password [host] wants; OK answers the page with them, Cancel declines. */
    fun handleHttpAuth(tab: BrowserTab, webView: f_2, handler: XWalkHttpAuthHandler, host: String, realm: String?, login: app.data.SavedLogin?) {
        val cancel = CancelAuthAction(handler, this)
        currentDialog = showMultiFieldDialog(
            listOf(login?.username, login?.getDecryptedPassword()), getString(R.string.authentication_required),
            listOf(R.string.username, R.string.password), false, message = if (realm.isNullOrEmpty()) host else "$host: $realm",
            showPassword = listOf(false, true), cancelAction = cancel::run,
        ) { fields -> HttpAuthProceedCallback(handler, this, host).invoke(fields.map { it.text.toString() }) }
        currentDialog?.setOnDismissListener(DialogDismissListener(this))
    }

    /** A login the user typed for a site: offers to save it (not in private mode). */
    fun updateItem(login: app.data.SavedLogin) = offerToSaveLogin(login.apply { blacklisted = true })

    // endregion

    // region entries
    /** At the start the remote configuration is fetched (from ConfigLoader.configServer) and the rating prompt counts a use. */
    fun startRemoteConfig(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        app.config.ConfigLoader.fetchConfigVersion(true)
        doAsync(task = AppRaterCheckAction(this))
    }

    /**
     * A shared file ("file"), a download notification's tap ("downloadId"), or a launcher shortcut
     * (its action) or an alook://<action> link ("action"); false for any other intent.
     */
    fun handleEntryIntent(intent: Intent): Boolean {
        val file = intent.getParcelableExtra<Uri>("file")
        if (file != null) {
            readSharedFile(file)
            return true
        }
        if (intent.hasExtra("downloadId")) {
            openDownloadDetail(intent.getLongExtra("downloadId", 0L))
            return true
        }
        when (val action = intent.getStringExtra("action") ?: intent.action) {
            "search" -> showSearchFragment(null)
            "qrcode" -> startQrScan()
            "library", "filemanager" -> startActivity(Intent(this, alook.browser.files.DownloadPagesActivity::class.java).putExtra("action", action))
            else -> return false
        }
        return true
    }
    // endregion

    // region bar

    /** The bar's listeners, once the views are in: the address bar and the search button open the search screen; the home page's sites open in the current tab. */
    override fun onContentChanged() {
        super.onContentChanged()
        if (!this::homeSearchButton.isInitialized) return
        titleTextView.setOnClickListener(DialogTargetClickListener(0, this))
        titleTextView.setOnLongClickListener(TitleLongClickListener(this, true, kotlin.jvm.internal.Ref.ObjectRef<Any?>(), kotlin.jvm.internal.Ref.ObjectRef<Any?>()))
        titleTextView.doAfterTextChanged { updateHomeView() }
        homeSearchButton.setOnClickListener(BrowserClickListener(0, this))
        menuBtn.setOnLongClickListener(ToolbarLongClickListener2(this))
        supportFragmentManager.addFragmentOnAttachListener { _, f -> if (f is HomePagesFragment) f.callback = homeUrlListener }
    }

    /** A site chosen on the home page opens in the current tab. */
    val homeUrlListener = object : app.home.UrlListener {
        override fun onUrlChosen(url: String?) = loadUrlInCurrentTab(url, false)
    }

    /** The home page comes in front of the page area while the current tab is at the home address (its page has no content of its own). */
    fun updateHomeView() {
        if (!this::webViewController.isInitialized) return
        val home = webViewController.view ?: return
        val tab = TabManager.currentTab()
        // The address the engine last reported (it comes before the title), else the view's.
        val url = tab?.let { it.lastKnownUrl ?: it.getCurrentUrl() } ?: ""
        home.translationZ = if (url.isEmpty() || UrlUtils.matchesConstantUrl(url)) 1f else 0f
    }

    /** The main menu as a bottom sheet; its page and title follow once the sheet is built. */
    fun showMenuSheet(menu: BrowserMenu) {
        val sheet = app.browser.menu.BottomSheet().also { it.menuRef = java.lang.ref.WeakReference(menu) }
        menu.bottomSheet = sheet
        sheet.showNow(supportFragmentManager, "menu")
        menu.showMenu()
    }

    /** A main-menu action by its code (BrowserMenu's items). */
    fun runMenuAction(action: Int) {
        val tab = TabManager.currentTab()
        when (action) {
            1 -> openBookmarksAndHistory()
            2 -> tab?.switchUserAgent(null)
            3 -> openFiles()
            4 -> {
                DarkTheme.isNightMode = !DarkTheme.isNightMode
                AppUtils.putBoolean("isNightMode", DarkTheme.isNightMode)
                applyThemeSettings(false, true)
            }
            6 -> ReloadTabsAction(this)()
            9 -> {
                app.browser.menu.FullscreenSettings.isVideoFloatingEnabled = !app.browser.menu.FullscreenSettings.isVideoFloatingEnabled
                AppUtils.putBoolean("isVideoFloatingEnable", app.browser.menu.FullscreenSettings.isVideoFloatingEnabled)
            }
            11 -> applyNoImageMode(if (AppUtils.getInt2("noImageModeLevel", 0) == 0) 1 else 0)
            15 -> tab?.let { requestPageList(it) }
            16 -> openSettings()
            17 -> HostRules.worker?.interrupt()
        }
    }

    /** The selection menu's search: the selected text searched with the default engine in a new tab. */
    fun handleSelectedText(text: String) {
        search.SearchHistory.recordSearch(text)
        openNewTab(TabManager.currentTab(), EngineRegistry.getDefaultEngine().buildSearchUrl(text), true)
    }

    /** A toolbar button's long press: the action chosen for it in the long-press settings. */
    fun performLongPressAction(view: View, index: Int) {
        val tab = TabManager.currentTab()
        when (android.util.helpers.LongPressActionStore.loadLongPressAction(index)) {
            SearchShortcut.InputOrSearch -> showSearchFragment(null)
            SearchShortcut.TabSwitchShortcut -> onTabSwitchButtonLongPress(view)
            SearchShortcut.Bookmarks -> openBookmarksAndHistory()
            SearchShortcut.History -> openHistory()
            SearchShortcut.DesktopSwitch -> runMenuAction(2)
            SearchShortcut.Files -> runMenuAction(3)
            SearchShortcut.Settings -> openSettings()
            SearchShortcut.ScrollToTop -> tab?.webView?.h(null, "window.scrollTo(0,0)")
            SearchShortcut.ScrollToBottom -> tab?.webView?.h(null, "window.scrollTo(0,99999999)")
            SearchShortcut.NewTab -> openNewTab()
            SearchShortcut.CloseCurrentTab -> tab?.let { TabManager.closeTab(it, true, true) }
            SearchShortcut.Refresh -> runMenuAction(6)
            SearchShortcut.ActiveExtension, SearchShortcut.UserScripts -> runMenuAction(15)
            SearchShortcut.Homepage -> loadUrlInCurrentTab(UrlUtils.homeUrl(), false)
            SearchShortcut.Exit -> finish()
            SearchShortcut.FindInPage -> initFindInPage()
            SearchShortcut.ShowBackForward -> showBackForwardList()
            else -> longPressMenuAction(index, view)
        }
    }

    // endregion

    // region website notifications and permissions

    /** A tap on a web notification opens this screen with its id: the site hears of the click. */
    fun handleWebsiteNotification(intent: Intent?): Boolean {
        val id = intent?.getStringExtra("websiteNotificationID") ?: return false
        app.notifications.WebsiteNotificationManager.dismissNotification(id, true)
        return true
    }

    /** The system's answer to what the website permission prompt asked for (its request code 19842) ends that request. */
    override fun consumePermissionResult(requestCode: Int): Boolean {
        if (requestCode != 19842) return false
        permissionManager.systemRequestPending = false
        permissionManager.finishRequest(permissionManager.currentRequest?.kinds?.all { it.isAllowed() } == true)
        return true
    }

    // endregion

    // region history cleanup and blob saving

    /** Set when the user cancels the expired-history clean-up's progress; the clean-up stops at its next pass. */
    @JvmField var pendingFullscreen = false

    /** History not visited for 180 days is removed in the background (CleanExpiredHistoryTask). */
    fun cleanExpiredHistory() {
        pendingFullscreen = false
        doAsync(task = CleanExpiredHistoryTask(this))
    }

    /** A blob the page handed over (the engine's copy in a temporary file) is saved into the download folder under the dialog's name. */
    fun saveBlobDownload(info: DownloadInfo) {
        val blob = info.blobDownload ?: return
        activeBlobDownloads.remove(blob)
        info.blobDownload = null
        BlobDownloadHelper.saveBlobToFile(BlobResultRequest(this, DownloadCompleteCallback(this)), blob, storage.DownloadDirectory.downloadDirectory(), info.fileName, true)
    }

    /** Says a file was added to the downloads; View opens the downloads screen on the page [action] names. */
    fun showAddedToFilesDialog(action: String) {
        DarkTheme.createAlertBuilder(this, true).setTitle(R.string.added)
            .setPositiveButton(R.string.view) { _, _ -> startActivity(Intent(this, alook.browser.files.DownloadPagesActivity::class.java).putExtra("action", action)) }
            .setNegativeButton(R.string.ok, null)
            .show()
    }

    // endregion

    // region typed searches, other apps, find in page, page up and down

    /** Text the search screen sends (its Search button or Enter) goes into the search history when it is a search, not an address. */
    fun recordTypedSearch(text: String) {
        if (UrlUtils.normalizeUrl(text) == null) search.SearchHistory.recordSearch(text)
    }

    /** A link to another app's scheme: when an app takes it, the user is asked first, then the app opens (only for the tab in view). */
    fun openInApp(tab: BrowserTab, intent: Intent) {
        if (tab !== TabManager.currentTab() || packageManager.resolveActivity(intent, 0) == null) return
        DarkTheme.createAlertBuilder(this, true).setTitle(R.string.open_in_other_app).setMessage(intent.dataString)
            .setPositiveButton(R.string.ok) { _, _ -> startActivity(intent) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The find-in-page bar while it is shown, over the bottom bar. */
    internal var findBar: app.ui.FindBar? = null

    /** Find in page: what is typed is found in the current tab's page; the arrows select the previous and next match. */
    fun initFindInPage() {
        if (findBar != null) return
        val bar = app.ui.FindBar(this)
        bar.commitCallback = FindInPageTextListener(null, this)
        bar.preCallback = { TabManager.currentTab()?.webView?.findNext(false) }
        bar.nextCallback = { TabManager.currentTab()?.webView?.findNext(true) }
        bar.cancelCallback = { closeFindBar() }
        findBar = bar
        val column = bottomBar.parent as ViewGroup
        column.addView(bar, column.indexOfChild(bottomBar), LinearLayout.LayoutParams(-1, dip(48)))
        bar.editText.requestFocus()
        updateLayoutOffsets()
    }

    /** The bar's Cancel: the page's matches are cleared and the bar goes. */
    fun closeFindBar() {
        TabManager.currentTab()?.webView?.clearMatches()
        ClearPendingDialogAction(this).invoke()
    }

    /** The engine's answer to a find (through the tab's find listener): which match is selected, of how many. */
    fun showFindResult(tab: BrowserTab, active: Int, count: Int) {
        if (tab === TabManager.currentTab()) findBar?.matchTextView?.text = "${if (count == 0) 0 else active + 1}/$count"
    }

    /** The current tab's back and forward history as a sheet; a page chosen there loads from the history. */
    fun showBackForwardList() {
        val webView = TabManager.currentTab()?.webView ?: return
        val history = webView.navigationHistory?.history ?: return
        val current = history.currentIndex
        val items = history.entries.mapIndexed { i, entry -> app.browser.menu.NavigationItem(entry.url, entry.title, i) }
        val sheet = app.browser.menu.HistorySheet(items.reversed(), current)
        sheet.selectCallback = HistoryPositionAction(webView)
        sheet.show(this)
    }

    /** The page up and down bar while the setting shows it. */
    var pageUpDownBar: app.ui.PageUpDownBar? = null

    override fun onResume() {
        super.onResume()
        updatePageUpDownBar()
        // Back in the foreground: scripts with auto-update whose last check is a day old are checked (after PrefsInitTask, on the store's handler).
        app.userscript.UserScriptStore.handler.post(app.userscript.ScriptUpdateChecker())
    }

    /** The page up and down bar over the page while "isShowPageUpDown" is on, where it was last let go; its buttons scroll the current page by a screen. */
    fun updatePageUpDownBar() {
        if (!AppUtils.getBoolean2("isShowPageUpDown", false)) {
            pageUpDownBar?.let { ViewUtils.removeFromParent(it) }
            pageUpDownBar = null
        }
        if (pageUpDownBar != null || !AppUtils.getBoolean2("isShowPageUpDown", false)) return
        val bar = app.ui.PageUpDownBar(this)
        bar.pageUpCallback = { TabManager.currentTab()?.webView?.h(null, "window.scrollBy(0,-window.innerHeight*0.9)") }
        bar.pageDownCallback = { TabManager.currentTab()?.webView?.h(null, "window.scrollBy(0,window.innerHeight*0.9)") }
        getRootView2().addView(bar, android.widget.RelativeLayout.LayoutParams(-2, -2))
        bar.viewTreeObserver.addOnPreDrawListener(PreDrawLayoutListener(bar, bar.viewTreeObserver, bar, this))
        pageUpDownBar = bar
    }

    // endregion

    // region long-press menu, selection and share

    /** The long-pressed image that waits for the storage permission before it is saved (StartSaveImageRequest). */
    var bookmarks: PageElements? = null

    /**
     * A long press on a page's link or image (WebViewLongClickListener, with what the page's script
     * or the hit test found): the link's and the image's actions in a sheet.
     */
    fun showLongPressMenu(tab: BrowserTab, webView: SwipeNavigationWebView, elements: PageElements) {
        val link = elements.link
        val image = elements.image
        val menu = app.ui.BottomSheetMenu.create(this, link ?: image, null, null)
        fun item(title: Int, action: () -> Unit) = menu.addItem(title, onClick = { _: Int -> action() })
        if (!link.isNullOrEmpty()) {
            item(R.string.open_in_new_tab, OpenAdblockSettingsTask(this, link))
            item(R.string.open_in_background, OpenStringTask(this, link))
            item(R.string.copy_url, ShareUrlAction(this, link))
            item(R.string.share, ShowShareMenuAction(this, link, elements))
            item(R.string.download_link, DownloadOrLoadTask(link, this, elements, tab))
            item(R.string.open_in_other_app) {
                startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(link)), getString(R.string.open_in_other_app)))
            }
        }
        if (!image.isNullOrEmpty()) {
            item(R.string.view_image, TabListUpdater(this, elements, webView))
            item(R.string.save_to_pictures, StartSaveImageRequest(this, elements))
            item(R.string.share_image, LoadUrlAction(this, image, elements))
            item(R.string.search_by_image, SearchEnginePickerAction(this, Uri.encode(image)))
            item(R.string.read_qr_code, OpenUrlTask(this, image, elements))
        }
        if (!elements.textContent.isNullOrEmpty()) item(R.string.select_text, TextSelectionDialogAction(this, elements))
        menu.showPopup()
    }

    /** The storage permission for a long-pressed image, or the open gallery's Save, arrived: the image is saved to Pictures. */
    fun saveImageOnPermission(requestCode: Int) {
        if (requestCode == R.id.gallery_view_save_current_request_code) imagePreviewView?.shareCurrent()
        val elements = bookmarks?.takeIf { requestCode == R.id.save_image_request_code } ?: return
        bookmarks = null
        loadImageSource(true, elements.image ?: return, elements.buildHeaders(), elements.title, webTab = elements.blobSource)
    }

    /** The page's text selection: its menu gets a search and the copy, translate and share dialog. */
    fun addSelectionMenuItems(actionMode: ActionMode, menu: Menu, text: String) {
        if (text.isBlank()) return
        menu.add(R.string.search).setOnMenuItemClickListener(SelectionMenuItemListener(actionMode, this, text))
        menu.add(R.string.translate).setOnMenuItemClickListener {
            actionMode.finish()
            SelectedTextMenuAction(this).invoke(text)
            true
        }
    }

    fun showEmptyUrlError() = ViewUtils.showErrorResId(this, R.string.text_is_empty)

    /** Copy freely: the page lets any text be selected until the bar's Cancel (CancelClickListener). */
    fun startCopyFreely() {
        val tab = TabManager.currentTab() ?: return
        tab.setCopyFreely(true)
        HostRules.cancelHintBar?.let { ViewUtils.removeFromParent(it) }
        val bar = app.ui.CancelHintBar(this)
        HostRules.cancelHintBar = bar
        rootView.addView(bar, FrameLayout.LayoutParams(-1, dip(48), Gravity.BOTTOM))
    }

    /** The menu's Share (7): the page's address with Share and Copy link (ShareUrlDialog). */
    fun shareToolbarAction(action: Int) {
        val tab = TabManager.currentTab() ?: return
        val url = tab.getCurrentUrl().takeIf { action == 7 && it.isNotEmpty() && !UrlUtils.matchesConstantUrl(it) } ?: return
        val title = tab.displayTitle()
        app.ui.showTextDialog(this, url, title, ShareUrlDialog(url, this, title))
    }

    /** The page's share sheet: another app (the system's sheet), WeChat, or its QR code. */
    fun showPageShareSheet(url: String, title: String?) {
        val menu = app.ui.BottomSheetMenu.create(this, title, url, null)
        menu.addItem(R.string.share, onClick = { _: Int -> showShareMenu(url, title, null) })
        menu.addItem(R.string.wechat, onClick = { _: Int -> shareToWeChat(url, title ?: url) })
        menu.addItem(R.string.qr_code, onClick = { _: Int -> QrCodeGenerator(this, url).invoke() })
        menu.showPopup()
    }

    /** Sends the page to a WeChat chat; without the WeChat app, offers to install it. */
    fun shareToWeChat(url: String, title: String) {
        if (ViewUtils.isPackageInstalled(this, "com.tencent.mm")) return ShareWebpageAction(url, title, this).invoke(0, null, null)
        showDialog(this, R.string.wechat_not_installed_hint, null) {
            positiveButton(android.R.string.ok) {}
            neutralPressed(R.string.install) { app.config.ConfigLoader.openMarketPage(this@BrowserActivity, "com.tencent.mm") }
        }
    }

    /** A made picture (the page's QR code): shown, to save in Pictures or to share. */
    fun saveScreenshot2(bitmap: Bitmap?) {
        bitmap ?: return
        val view = android.widget.ImageView(this).apply { setImageBitmap(bitmap) }
        DarkTheme.createAlertBuilder(this, true).setView(view)
            .setPositiveButton(R.string.save) { _, _ -> handleSnapshotAction(bitmap) }
            .setNeutralButton(R.string.share) { _, _ -> handleSnapshotClick(bitmap) }
            .show()
    }

    // endregion

    // region saving logins

    /** The page's script sends a login form's values when the form is sent ({"type":"submit", "username", "password", "formSubmitURL", "usernameField", "passwordField"}): the login is offered for the page's origin. */
    fun onLoginFormSent(tab: BrowserTab, message: String) {
        val form = UrlUtils.parseJsonObject(message)?.takeIf { it.optString("type") == "submit" } ?: return
        val origin = app.data.SavedLogin.normalizeOrigin(tab.currentUrl()) ?: return
        offerToSaveLogin(app.data.SavedLogin(origin, form.optString("username"), form.optString("password")).apply {
            actionUrl = form.optString("formSubmitURL")
            usernameField = form.optString("usernameField")
            passwordField = form.optString("passwordField")
        })
    }

    /** A login typed on a page (blacklisted: an HTTP authentication's): the save prompt, or the update prompt when its user's saved password differs; nothing when it is saved already, in private mode, or with the password manager off. */
    fun offerToSaveLogin(login: app.data.SavedLogin) {
        if (PrivateMode.isPrivate || app.settings.actions.BrowserPrefs.isLoginManagerDisabled() || login.getDecryptedPassword().isEmpty()) return
        val saved = app.data.SavedLogin.findLoginsByHost(login.hostname, login.username).firstOrNull { it.blacklisted == login.blacklisted }
        when {
            // The save prompt is held while it is open (saveLoginDialog); its dismissal lets it go (DialogClearListener).
            saved == null -> saveLoginDialog = app.ui.AlertDialogBuilder(this).apply {
                setMessage(R.string.save_login)
                SaveLoginDialog(login)(this)
                builder.setOnDismissListener(DialogClearListener(this@BrowserActivity))
            }.show()
            saved.getDecryptedPassword() != login.getDecryptedPassword() -> showDialog(this, R.string.update_login, null) {
                positiveButton(R.string.update, ResolveConflictListener(this@BrowserActivity, saved, login))
                negativeButton(R.string.don_t_save) {}
            }
        }
    }

    /** Several logins are saved for the host: the user picks the one the login dialog is filled with; backing out declines the request. */
    fun showHttpLoginPicker(tab: BrowserTab, view: f_2, handler: XWalkHttpAuthHandler, host: String, realm: String, logins: List<app.data.SavedLogin>) {
        currentDialog = androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.authentication_required)
            .setItems(logins.map { it.username }.toTypedArray(), LoginPickListener(logins, HttpAuthEntryCallback(this, tab, view, handler, host, realm)))
            .setOnCancelListener { CancelAuthAction(handler, this).run() }.show()
    }

    /** The login picked for an HTTP authentication fills its dialog. */
    fun onHttpAuthRequest(tab: BrowserTab, view: XWalkView, handler: XWalkHttpAuthHandler, host: String, realm: String, login: app.data.SavedLogin) =
        HttpAuthDialogAction(this, tab, view as f_2, handler, host, realm).invoke(login)

    /** The menu's shield: the current site's settings page. */
    fun openSiteSettings() {
        val tab = TabManager.currentTab() ?: return
        alook.browser.settings.SiteConfigActivity.url = app.notifications.WebsiteScope.forAddress(tab.currentUrl())?.siteKey ?: return
        alook.browser.settings.SiteConfigActivity.title = tab.displayTitle()
        startActivity(Intent(this, alook.browser.settings.SiteConfigActivity::class.java))
    }

    // endregion

    // region third-party downloader

    /** A page's download goes straight to the installed downloader chosen as default in the download settings (a blob, POST or file one keeps the dialog). */
    fun sendToDefaultDownloader(info: DownloadInfo): Boolean {
        val name = AppUtils.getString2("defaultThirdPartyDownloader", "")
        val downloader = app.settings.actions.BrowserPrefs.thirdPartyDownloaders().firstOrNull { it[3] == name }
        if (name.isEmpty() || downloader == null || info.blobDownload != null || info.referrer == "POST" || info.url.startsWith("file")) return false
        sendToExternalDownloader(downloader, info)
        return true
    }

    // endregion

    // region menu items, wallpaper, full screen

    /** The menu's items that the other handlers leave: 10 full screen, 13 the page's images, 21 quit (7, share, is shareToolbarAction's). */
    fun menuItemAction(action: Int) {
        when (action) {
            10 -> setFullScreen(!fullScreenState(), true)
            13 -> PhotoLoadAction(this).invoke()
            21 -> finish()
        }
    }

    /** The wallpaper set in settings: the theme's colours follow it (the home page lets it through), then the screen shows it. */
    fun refreshWallpaper(applyTheme: Boolean) {
        if (applyTheme) applyThemeSettings(false, false)
        refreshBackgroundImage()
    }

    /** Full screen as the menu's item and the setting "isFullscreen" have it. */
    fun fullScreenState(): Boolean = app.browser.menu.FullscreenSettings.isFullscreen

    /** The toolbar a long press on the bottom edge brings up in full screen, while it is shown. */
    private var fullscreenToolbar: View? = null

    /**
     * Full screen on or off ([save] keeps the choice): the bars and the system bars leave, and the
     * guide over the page takes a long press on its bottom edge to bring up the full-screen toolbar.
     */
    fun setFullScreen(on: Boolean, save: Boolean) {
        if (save) {
            app.browser.menu.FullscreenSettings.isFullscreenEnabled = on
            AppUtils.putBoolean("isFullscreen", on)
        }
        for (bar in listOf(titleTextView, bottomBar)) bar.visibility = if (on) View.GONE else View.VISIBLE
        updateReaderIcon()
        val insets = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
        if (on) insets?.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars()) else insets?.show(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        hideFullscreenToolbar()
        currentPopup?.let { ViewUtils.removeFromParent(it) }
        currentPopup = null
        if (!on) return
        val guide = app.ui.FullscreenGuideView(this)
        guide.showToolbarCallback = { showFullscreenToolbar() }
        guide.cancelPageTouch = { event -> TabManager.currentTab()?.webView?.dispatchTouchEvent(event) }
        rootView.addView(guide, FrameLayout.LayoutParams(-1, -1))
        currentPopup = guide
    }

    private fun showFullscreenToolbar() {
        if (fullscreenToolbar != null) return
        val bar = app.ui.BottomToolbar(this)
        bar.backCallback = ShowMainMenuAction(this)
        bar.refreshCallback = ReloadTabsAction(this)
        bar.forwardCallback = { TabManager.currentTab()?.webView?.goForward() }
        bar.quitCallback = { setFullScreen(false, true) }
        bar.doneCallback = { hideFullscreenToolbar() }
        rootView.addView(bar, FrameLayout.LayoutParams(-1, dip(48), Gravity.BOTTOM))
        fullscreenToolbar = bar
    }

    private fun hideFullscreenToolbar() {
        fullscreenToolbar?.let { ViewUtils.removeFromParent(it) }
        fullscreenToolbar = null
    }

    /** The arrows at the page area's sides that follow a swipe back (right) or forward (left). */
    val swipeBackView: View by lazy { edgeArrow(R.drawable.bottom_back, Gravity.START) }
    val swipeForwardView: View by lazy { edgeArrow(R.drawable.bottom_forward, Gravity.END) }

    private fun edgeArrow(image: Int, side: Int) = android.widget.ImageView(this).apply {
        setImageResource(image)
        visibility = View.INVISIBLE
        translationZ = 2f
        frameContainer.addView(this, FrameLayout.LayoutParams(dip(48), dip(48), side or Gravity.CENTER_VERTICAL))
    }

    /** The page in view has a page to go back to. */
    val canGoBack: Boolean get() = TabManager.currentTab()?.webView?.canGoBack() == true

    /** A page's horizontal swipe: its side's arrow follows it, and one far or fast enough goes back or on (SwipeGestureResolver). */
    fun wireSwipe(view: View) {
        val webView = view as? SwipeNavigationWebView ?: return
        webView.xSwipeBlock = SwipeTransitionListener(this)
        val resolver = SwipeGestureResolver(this)
        @Suppress("UNCHECKED_CAST")
        webView.xSwipeEndBlock = { translation, velocity -> resolver(translation, velocity) as (() -> Unit)? }
    }

    /** The long-press actions that are the menu's items (share, translate, page images, add to favourites, site settings) or move to the next tab. */
    fun longPressMenuAction(index: Int, view: View) {
        when (android.util.helpers.LongPressActionStore.loadLongPressAction(index)) {
            SearchShortcut.Send -> performToolbarAction(7, null)
            SearchShortcut.Translate -> performToolbarAction(12, null)
            SearchShortcut.WebImages -> menuItemAction(13)
            SearchShortcut.AddBookmark -> performToolbarAction(5, null)
            SearchShortcut.SiteSettings -> openSiteSettings()
            SearchShortcut.SwitchNextTab -> TabManager.selectNextTab()
            else -> longPressToolAction(android.util.helpers.LongPressActionStore.loadLongPressAction(index), view)
        }
    }

    /** The list of keyboard shortcuts (the shortcut hint's View). */
    fun showShortcuts() = showFullscreenPopup()

    /** The wallpaper (it may have been decoded before this screen was made); with a hardware keyboard, the hint that holding Alt lists the shortcuts, until "don't remind". */
    override fun onStart() {
        super.onStart()
        refreshBackgroundImage()
        if (resources.configuration.keyboard == android.content.res.Configuration.KEYBOARD_QWERTY && !AppUtils.isFlagSet("shortcutHint")) {
            showDialog(this, R.string.keyboard_shortcut_hint, R.string.hint) { BrowserViewAlertAction(this@BrowserActivity).invoke(this) }
        }
    }

    // endregion
    // region bottom bar buttons
    /** The bottom bar's back, forward, refresh and home buttons; a long press runs the action the long-press settings chose for it. */
    private fun addNavButtons() {
        fun button(icon: Int, click: View.OnClickListener, longClick: View.OnLongClickListener) = ImageButton(this).apply {
            setImageResource(icon)
            setOnClickListener(click)
            setOnLongClickListener(longClick)
        }
        bottomBar.addView(button(R.drawable.bottom_back, { goBack() }, if (app.settings.actions.BrowserPrefs.minimalToolbar) BrowserActivityLongClickListener2(this) else BrowserActivityLongClickListener(this)), 0, LinearLayout.LayoutParams(dip(48), dip(48)))
        bottomBar.addView(button(R.drawable.bottom_forward, { TabManager.currentTab()?.webView?.goForward() }, if (app.settings.actions.BrowserPrefs.minimalToolbar) BrowserActivityLongClickListener(this) else BrowserActivityLongClickListener2(this)).also { forwardButton = it }, 1, LinearLayout.LayoutParams(dip(48), dip(48)))
        val refresh = button(R.drawable.bottom_refresh, DropRightButtonClickListener(0, this), MenuLongClickListener(this))
        bottomBar.addView(refresh, bottomBar.indexOfChild(tabCountView), LinearLayout.LayoutParams(dip(48), dip(48)))
        val home = button(R.drawable.bottom_home, { loadUrlInCurrentTab(UrlUtils.homeUrl(), false) }, BrowserLongClickListener2(this))
        bottomBar.addView(home, bottomBar.indexOfChild(tabCountView), LinearLayout.LayoutParams(dip(48), dip(48)))
    }
    // endregion
    // region toolbar swipe
    private var toolbarSwipeDownY = 0f

    /** "Swipe up on the toolbar to open the home page" (BrowserPrefs.swipeUpHome): a release more than the bar's height above the touch-down opens the home page; the button under the finger gets a cancel instead of a click. */
    private fun toolbarSwipe(e: android.view.MotionEvent): android.view.MotionEvent {
        when (e.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> toolbarSwipeDownY = e.rawY
            android.view.MotionEvent.ACTION_UP -> if (app.settings.actions.BrowserPrefs.swipeUpHome && toolbarSwipeDownY - e.rawY > bottomBar.height) {
                e.action = android.view.MotionEvent.ACTION_CANCEL
                loadUrlInCurrentTab(UrlUtils.homeUrl(), false)
            }
        }
        return e
    }
    // endregion

    // region user-script download location
    /** The place a user script's download asked the user for (DownloadManager2.chooseLocation): the file is written there; without one the download fails. */
    fun onDownloadLocation(resultCode: Int, data: Intent?) {
        val entry = app.userscript.DownloadManager2.pendingChoice ?: return
        app.userscript.DownloadManager2.pendingChoice = null
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return app.userscript.DownloadManager2.fail(entry, java.io.IOException("No location chosen"))
        app.userscript.DownloadManager2.executor.execute(FileSaveTask(entry, uri, data, 1))
    }
    // endregion
    // region login autofill
    /** The soft keyboard shows (KeyboardLayoutListener follows the screen's layout). */
    @JvmField var keyboardVisible = false
    /** The password bar over the bottom bar while the keyboard is up on a page with saved logins (LoginScriptValueCallback). */
    @JvmField var passwordView: app.ui.PasswordView? = null
    /** The login picked for each tab's page (by tab id), for the page to send its form with until it expires. */
    @JvmField val credentialCache = HashMap<String, PendingLoginSelection>()
    /** The logins offered for each tab's page (by tab id) until one is picked. */
    @JvmField val credentialsByTab = HashMap<String, List<app.data.SavedLogin>>()
    /** The frame of each tab's page (by tab id) whose login script registered, by its bridge token: autofill fills it. */
    @JvmField val frameContexts = HashMap<String, FrameToken>()
    /** The save-login prompt while it is open (DialogClearListener clears it). */
    @JvmField var saveLoginDialog: android.app.Dialog? = null
    /** The page area, where the home page shows the wallpaper, and where the bars took their part of it from last. */
    lateinit var backgroundImageView: View
    @JvmField val backgroundRect = android.graphics.Rect()
    @JvmField val headerRect = android.graphics.Rect()
    @JvmField val footerRect = android.graphics.Rect()

    /** A login picked for a tab's page: which, for which origin, until when, and whether the page sends the form with it. */
    data class PendingLoginSelection(val loginId: String, val origin: String, val username: String, val expiresAt: Long, val autoSubmit: Boolean)

    /** A frame of a page by its bridge token ([value]), and its origin when it registered. */
    data class FrameToken(val value: String, val origin: String)

    /** Autofill follows the keyboard over the page area. */
    private fun startAutofill() {
        backgroundImageView = frameContainer
        layoutListeners.add(KeyboardLayoutListener(this))
    }

    /** Puts [view] right above the bottom bar, [height] tall (the password bar). */
    fun addToBottomBar(view: View, height: Int) {
        val column = bottomBar.parent as ViewGroup
        column.addView(view, column.indexOfChild(bottomBar), LinearLayout.LayoutParams(-1, height))
    }

    /** The saved logins of the password bar by user name; the one tapped goes to [onPick]. */
    fun showUserPicker(logins: List<app.data.SavedLogin>, onPick: (app.data.SavedLogin?) -> Unit) {
        DarkTheme.createAlertBuilder(this, true).setItems(logins.map { it.username }.toTypedArray(), LoginPickListener(logins, onPick)).show()
    }

    /**
     * The page's login script speaks for one of its frames by the frame's bridge token: "frameReady"
     * registers the frame of a login form for the tab (the password bar fills it); "remotePicker"
     * ({"token", "requestId", "mode"}) asks the user to pick a saved login for the frame, which
     * RemotePickerDialogListener hands back to it. A frame the engine does not know as active is not heard.
     */
    fun onLoginFrameMessage(tab: BrowserTab, message: String) {
        val json = UrlUtils.parseJsonObject(message) ?: return
        val token = alook.browser.theme.JsonOrNull.getJsonStringOrNull(json, "token") ?: return
        val webView = tab.webView ?: return
        val frame = UrlUtils.parseJsonObject(webView.k(token))?.takeIf { it.optBoolean("active") }
        val origin = frame?.let { alook.browser.theme.JsonOrNull.getJsonStringOrNull(it, "origin") }?.let { app.data.SavedLogin.normalizeOrigin(it) } ?: return
        when (json.optString("type")) {
            "frameReady" -> frameContexts[tab.tabId] = FrameToken(token, origin)
            "remotePicker" -> {
                val candidates = app.data.SavedLogin.findLogins(origin)
                if (candidates.isEmpty() || app.settings.actions.BrowserPrefs.isAutofillDisabled()) return
                DarkTheme.createAlertBuilder(this, true).setItems(candidates.map { it.username }.toTypedArray(),
                    RemotePickerDialogListener(webView, token, this, candidates, origin, tab, json.optString("mode"), json.optString("requestId"))).show()
            }
        }
    }

    /**
     * With a wallpaper, a bar takes the strip of it at its edge ([top]: the top edge), its own height,
     * blurred, as its background; [rect] keeps the strip it took last, taken again when it moved or
     * the wallpaper's view changed size ([sizeChanged]).
     */
    fun updateBlurRegion(bar: View, rect: android.graphics.Rect, top: Boolean, sizeChanged: Boolean) {
        val wallpaper = AppUtils.iconBitmap ?: return
        val width = backgroundImageView.width
        val height = backgroundImageView.height
        if (width <= 0 || height <= 0 || bar.height <= 0) return
        val strip = minOf(bar.height, height)
        val place = if (top) android.graphics.Rect(0, 0, width, strip) else android.graphics.Rect(0, height - strip, width, height)
        if (place == rect && !sizeChanged) return
        rect.set(place)
        // The wallpaper is stretched over its view; a part scaled down to an eighth and drawn stretched again is blurred.
        val from = (place.top * wallpaper.height / height).coerceAtMost(wallpaper.height - 1)
        val part = Bitmap.createBitmap(wallpaper, 0, from, wallpaper.width, (strip * wallpaper.height / height).coerceIn(1, wallpaper.height - from))
        bar.background = android.graphics.drawable.BitmapDrawable(resources, Bitmap.createScaledBitmap(part, maxOf(1, part.width / 8), maxOf(1, part.height / 8), true))
    }
    // endregion

    // region toolbox and reader icon
    /** The current tab when it shows a page the toolbox's page tools work on (not one of the app's own). */
    private fun toolPage(): BrowserTab? = TabManager.currentTab()?.takeIf { it.webView != null && !UrlUtils.matchesConstantUrl(it.getCurrentUrl()) && it.getCurrentUrl().isNotEmpty() }

    /** The menu's Toolbox (14) and Auto refresh (18, again at the interval chosen last; 17 stops it in runMenuAction). */
    fun toolboxAction(action: Int) {
        when (action) {
            14 -> showToolbox()
            18 -> startRefreshTimer(refreshIndex)
        }
    }

    /** The toolbox: the page's tools in one sheet; those that need a page are off on the app's own pages. */
    fun showToolbox() {
        val tab = toolPage()
        val menu = app.ui.BottomSheetMenu.create(this, R.string.toolbox, null, null)
        menu.addItem(R.string.find_in_page, isDisabled = tab == null, onClick = { _: Int -> initFindInPage() })
        menu.addItem(R.string.view_page_source, isDisabled = tab == null, onClick = { _: Int -> tab?.webView?.let { OutHtmlCallback(this, it).invoke(0) } })
        menu.addItem(R.string.page_zoom, isDisabled = tab == null, onClick = { _: Int -> tab?.let { showSiteZoomMenu(this, UrlUtils.toUri(it.getCurrentUrl()).host ?: "", false) } })
        menu.addItem(R.string.save_webpage, isDisabled = tab == null, onClick = { _: Int -> showSaveWebpageMenu() })
        menu.addItem(R.string.print_page, isDisabled = tab == null, onClick = { _: Int -> tab?.let { printPage(it) } })
        val refreshing = HostRules.worker?.isAlive == true
        menu.addItem(if (refreshing) R.string.pause_refresh else R.string.start_refresh, isDisabled = tab == null && !refreshing, onClick = { _: Int -> showAutoRefreshMenu() })
        menu.addItem(R.string.developer_tools, onClick = { _: Int -> showDeveloperTools() })
        menu.showPopup()
    }

    /** The long-press choices that are the toolbox, its developer tools, or the page's other tools. */
    fun longPressToolAction(shortcut: SearchShortcut, view: View) {
        when (shortcut) {
            SearchShortcut.Toolbox -> showToolbox()
            SearchShortcut.ClearData -> startActivity(Intent(this, alook.browser.settings.BrowserSettingActivity::class.java).putExtra("openClearData", true))
            SearchShortcut.GalleryView -> Cancellable(0, this).onClick(view)
            SearchShortcut.DeveloperTools -> showDeveloperTools()
            SearchShortcut.PlaybackRate -> showPlaybackRates()
            else -> {}
        }
    }

    /** Auto refresh's intervals in seconds; [refreshIndex] is the one chosen last. */
    val refreshIntervals = intArrayOf(5, 10, 30, 60, 300)
    var refreshIndex = 0

    /** Auto refresh: while it runs, a tap stops it; else the intervals, each starting its own (TabSwitchAction). */
    fun showAutoRefreshMenu() {
        if (HostRules.worker?.isAlive == true) return runMenuAction(17)
        val menu = app.ui.BottomSheetMenu.create(this, R.string.start_refresh, null, null)
        refreshIntervals.forEachIndexed { i, seconds -> menu.addItem(getString(R.string.auto_refresh_every, seconds), listener = TabSwitchAction(this, i)) }
        menu.showPopup()
    }

    /** Reloads the current tab every interval [index] names, on the worker the menu's stop interrupts. */
    fun startRefreshTimer(index: Int) {
        val tab = TabManager.currentTab() ?: return
        refreshIndex = index
        HostRules.worker?.interrupt()
        val millis = refreshIntervals[index] * 1000L
        HostRules.worker = Thread {
            try {
                while (true) {
                    Thread.sleep(millis)
                    runOnUiThread { tab.reload() }
                }
            } catch (e: InterruptedException) {
            }
        }.apply {
            isDaemon = true
            start()
        }
    }

    /** Developer tools: the page consoles eruda and vConsole on or off; on, each page gets it again as it loads (WebMessageBridge). Off reloads the page without it. */
    fun showDeveloperTools() {
        fun state(on: Boolean) = getString(if (on) R.string.on else R.string.off)
        val menu = app.ui.BottomSheetMenu.create(this, R.string.developer_tools, null, null)
        menu.addItem("${getString(R.string.eruda)}: ${state(HostRules.erudaEnabled)}", onClick = { _: Int ->
            HostRules.erudaEnabled = !HostRules.erudaEnabled
            TabManager.currentTab()?.let { if (HostRules.erudaEnabled) it.enableEruda(true) else it.reload() }
        })
        menu.addItem("${getString(R.string.vconsole)}: ${state(HostRules.vConsoleEnabled)}", onClick = { _: Int ->
            HostRules.vConsoleEnabled = !HostRules.vConsoleEnabled
            TabManager.currentTab()?.let { if (HostRules.vConsoleEnabled) it.enableVConsole(true) else it.reload() }
        })
        menu.showPopup()
    }

    /** The player's playback rates, the current one marked; the one chosen plays in the pages and the player. */
    fun showPlaybackRates() {
        val menu = app.ui.BottomSheetMenu.create(this, R.string.playback_rate, null, null)
        for (rate in VideoPlayerView.playbackRates) menu.addItem("$rate", onClick = { _: Int ->
            setPlaybackRate(rate)
            videoController?.updatePlaybackRate()
        })
        menu.selectedItem = "${VideoPlayerView.PlaybackSettings.getPlaybackRate()}"
        menu.showPopup()
    }

    /** The save sheet's choice: with the page's resources (ShowSaveWebpageAction) or its HTML only (SaveWebpageCancelAction). */
    var isPendingRestore = false

    fun showSaveWebpageMenu() {
        val menu = app.ui.BottomSheetMenu.create(this, R.string.save_webpage, null, null)
        menu.addItem(R.string.save_webpage_complete, listener = ShowSaveWebpageAction(this))
        menu.addItem(R.string.save_webpage_html_only, listener = SaveWebpageCancelAction(this))
        menu.showPopup()
    }

    /**
     * The storage permission for a save came: the engine stages the current page in a folder of
     * the cache (its HTML, and its resources in a "_files" folder beside it); what it staged goes
     * through FileExistsCallback and StagedResourceCallback into the download folder, under the
     * page's title (SaveOfflinePageTask).
     */
    fun saveWebpageOnPermission(requestCode: Int) {
        if (requestCode != R.id.save_webpage_request_code) return
        val tab = toolPage() ?: return
        val webView = tab.webView ?: return
        if (webView.p()) return
        val name = UrlUtils.safeFileName(tab.displayTitle()).ifEmpty { "webpage" }
        val staging = File(ViewUtils.getTempDir(), "webpage${System.currentTimeMillis()}").apply { mkdirs() }
        val stagedHtml = File(staging, "$name.html")
        val stagedResources = File(staging, "${name}_files")
        val dir = storage.DownloadDirectory.downloadDirectory().apply { mkdirs() }
        val target = kotlin.jvm.internal.Ref.ObjectRef<File>().apply { element = ViewUtils.uniqueFile(dir, "$name.html") }
        val targetResources = File(dir, target.element.nameWithoutExtension + "_files")
        val staged = StagedResourceCallback(staging, isPendingRestore, stagedResources, targetResources, target, stagedHtml, java.lang.ref.WeakReference(this), tab.getCurrentUrl())
        savingImage = true
        ViewUtils.showProgress(this)
        common.NativeCheck.ensureReady()
        J.N._V_JOOO(1, webView.a.nativeContent, stagedHtml.path, stagedResources.path, app.bridge.FileExistsCallback(staged, stagedHtml.path))
    }

    /** Print: the page goes to the system's print service; the engine writes its pages (XWalkPrintAdapter). */
    fun printPage(tab: BrowserTab) {
        val webView = tab.webView ?: return
        if (webView.p()) return
        val name = tab.displayTitle()
        (getSystemService(PRINT_SERVICE) as android.print.PrintManager).print(name, app.bridge.XWalkPrintAdapter(webView, webView.a.webContents, name), null)
    }

    /** The reader icon at the title bar's end, made when a page first can be read; a tap opens the reader, or leaves it (ReaderModeClickListener). */
    var readerButton: ImageButton? = null

    /** Shows the reader icon while the current tab's page can be read (2) or is read (3), as its page reports. */
    fun updateReaderIcon() {
        val state = TabManager.currentTab()?.readerModeState ?: 1
        val button = readerButton ?: if (state < 2) return else ImageButton(this).apply {
            setBackgroundColor(0)
            setOnClickListener(ReaderModeClickListener(this@BrowserActivity))
            this@BrowserActivity.rootView.addView(this, FrameLayout.LayoutParams(dip(48), dip(48), Gravity.TOP or Gravity.END))
            readerButton = this
        }
        button.setImageResource(if (DarkTheme.isNightMode) R.drawable.ic_reader_night else R.drawable.ic_reader)
        button.visibility = if (state >= 2 && titleTextView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /** The page gave no article to read: the tab leaves reader mode's offer and the icon goes. */
    fun endReaderMode(unavailable: Boolean) {
        val tab = TabManager.currentTab() ?: return
        if (unavailable) tab.readerModeState = 1
        updateReaderIcon()
    }
    // endregion
    // region cover, floating video, progress
    /** The fade-out of the web view's cover while it runs (CoverHideRunnable clears it). */
    @JvmField var coverAnimator: android.view.ViewPropertyAnimator? = null

    /** The video the page reported, in the floating player (the long-press video hint's OK). */
    fun openFloatingVideo() = showFloatingVideo()

    /** The engine has started, so a URL can load (DelayedLoadTask waits for it). */
    val isReady: Boolean get() = AppUtils.appStarted

    /** The progress bar's value (0..100). */
    fun setProgressValue(value: Int) {
        progressBar.progress = value
    }

    /** A dialog about an address waiting to be opened, and that address; its dismissal clears both (BrowserDialogDismissListener). */
    @JvmField var pendingUrlDialog: androidx.appcompat.app.AlertDialog? = null
    @JvmField var pendingUrl: String? = null
    // endregion

    // region shields, remote config, exit cleanup
    /** Once the engine has started: the ad-block shields get their lists, which are then updated when due (off the UI thread); applied configurations are heard. */
    private fun startShieldsAndConfig() {
        doAsync(task = ClearBrowsingDataAction)
        if (!AppUtils.appEventBus.isRegistered(ConfigNotices)) AppUtils.appEventBus.register(ConfigNotices)
    }

    /** Hears the app's bus for the main screen (once, so that it holds no screen). */
    object ConfigNotices {
        /** A configuration has been applied (ConfigLoader.applyConfig): the main screen shows the update prompt or the notice it carries. */
        @org.greenrobot.eventbus.Subscribe
        fun onConfigApplied(event: app.config.HomeScreenAlertAction) = app.config.UpdateChecker(event.config).invoke()
    }

    /** Leaving the app (the main screen finishing) clears the history and the search history while "Clear history on exit" is on. */
    private fun clearHistoryOnExit() {
        if (isFinishing && AppUtils.getBoolean2("isClearHistoryOnExit", false)) ResetPlaybackStateTask()
    }
    // endregion

    // region page and feature bar helpers
    /** The current tab's page loads again (the refresh of the hints and of the image viewer's close). */
    fun refreshPage() { TabManager.currentTab()?.reload() }

    /** The menu button after the toolbox hint: drawn again in its current state. */
    fun updateMenuButton(button: View) = button.invalidate()

    /** The page-translation button's options: the translation panel, as the menu's item 12 opens it. */
    fun showPageTranslationOptions(button: ImageButton) = siteToolbarAction(12)

    /** The floating bar of feature buttons at the page's side edge, and whether it shows; this screen's layout does not place it yet. */
    val featureViewContainer by lazy { app.ui.EdgeSwipeView(this) }
    fun updateFeatureVisibility(show: Boolean) { featureViewContainer.visibility = if (show) View.VISIBLE else View.GONE }

    /** The cover over the bottom edge of the page area (ShowBottomCoverAction takes it away); this screen's layout has none in view, so a view of its own stands for it. */
    val webViewBottomCover: View by lazy { View(this) }

    /** The bottom bar's forward button; the page may say it can go forward ("1", ShowTabCallback), which enables it for the tab in view. */
    var forwardButton: View? = null
    fun updateForwardStopButton(tab: BrowserTab, enabled: Boolean) {
        if (tab === TabManager.currentTab()) forwardButton?.isEnabled = enabled
    }

    /** A tab whose web view the engine destroyed gets a new one that loads its page again; the tab in view shows it. */
    fun restoreWebView(tab: BrowserTab) {
        tab.webView?.let { ViewUtils.removeFromParent(it) }
        tab.webView = null
        tab.attach(this, true)
        if (tab === TabManager.currentTab()) onTabSelected(tab, null)
    }

    /** The tabs whose pages use the camera or microphone now (setWebsiteCaptureCount), and their hosts for the capture button's menu. */
    val captureTabs = LinkedHashSet<BrowserTab>()
    fun getWebsiteCaptureHosts(): String = captureTabs.mapNotNull { Uri.parse(it.getCurrentUrl()).host }.distinct().joinToString(", ")

    /** The capture menu's Stop: each capturing page loads again, which ends its camera and microphone streams. */
    class StopCaptureAction(private val activity: BrowserActivity) : (Int) -> Unit {
        override fun invoke(index: Int) {
            for (tab in activity.captureTabs.toList()) {
                activity.setWebsiteCaptureCount(tab, 0)
                tab.reload()
            }
        }
    }

    /** The views behind the status bar and the navigation bar, sized to the system bars (WindowInsetsListener). */
    @JvmField var statusBarCover: View? = null
    @JvmField var navigationBarCover: View? = null

    /** The expired-history clean-up's progress bar, under the name the Java listeners call. */
    fun progressHud(): com.kaopiz.kprogresshud.KProgressHUD? = progressHud

    /** The element picker of the menu's Mark ad: the page's picker starts, and its choice opens the element-hiding menu. */
    fun showElementPicker(webView: f_2, byPoint: Boolean) = webView.h(ElementHidingCallback(this, webView), "window.__firefox__.beginElementHiding()")

    /** The page hid the element at a path (its answer to hideElementByPath): the path is kept for the site, as the element-hiding menu's confirm keeps it. */
    fun handleElementSource(webView: com.torbelix.xwalk.refactor.XWalkWebView, path: String?) {
        if (!path.isNullOrEmpty()) ConfirmElementHiding(this, webView as f_2).invoke(path)
    }

    /** Whether the hint after hiding an element was shown (kept in the preferences). */
    var adblockHintShown: Boolean
        get() = AppUtils.isFlagSet("adblockHintShown")
        set(value) = AppUtils.putBoolean2("adblockHintShown", value)

    /** A message at the bottom of the screen with one action ([long]: shown longer). */
    fun showSnackbar(text: String, action: Int, long: Boolean, onAction: (View) -> Unit) =
        com.google.android.material.snackbar.Snackbar.make(rootView, text, if (long) com.google.android.material.snackbar.Snackbar.LENGTH_LONG else com.google.android.material.snackbar.Snackbar.LENGTH_SHORT)
            .setAction(action, onAction).show()
    // endregion
    // region theme refresh
    /** Redraws this screen in the stored display settings (the name the settings' handlers call applyThemeSettings by). */
    fun refreshUi(switchDayNight: Boolean) = applyThemeSettings(switchDayNight, true)
    // endregion
    // region system bar covers
    /** The screen draws under the system bars (BaseActivity makes them transparent here); its covers at the column's ends take their heights from the window's insets (WindowInsetsListener). */
    private fun addSystemBarCovers(column: LinearLayout) {
        statusBarCover = View(this).also { column.addView(it, 0, LinearLayout.LayoutParams(-1, 0)) }
        navigationBarCover = View(this).also { column.addView(it, LinearLayout.LayoutParams(-1, 0)) }
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
        rootView.setOnApplyWindowInsetsListener(WindowInsetsListener(this))
    }
    // endregion
    // region shared files
    /**
     * A shared file's text is read off the main thread; FileReadResultHandler then offers a user
     * script's install, or opens the file. It takes the read's kotlin.Result as its raw value (the
     * text, or the runtime's Result.Failure that only createFailure makes).
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun readSharedFile(uri: Uri) = doAsync {
        val text = try { contentResolver.openInputStream(uri)!!.use { it.reader().readText() } } catch (e: Throwable) { kotlin.createFailure(e) as java.io.Serializable }
        runOnUiThread(FileReadResultHandler(this@BrowserActivity, text, uri))
    }
    // endregion
}
