/*
 * Keeps one ordered list of browser tabs, with normal and private tabs mixed, plus the index of
 * the selected one. The per-mode views are built by filtering that list on each access. Opening,
 * closing and selecting all end by recomputing the remembered per-mode positions and notifying the
 * delegate, so the delegate must be assigned before any of them runs. Closing a tab first moves
 * the selection to a neighbour or parent in the visible mode, then removes the tab and destroys it
 * later. Saving writes one record per tab in a realm transaction and each tab's native navigation
 * state to a file named by its tabId.
 */
package tabs

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.DarkTheme
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import app.action.AsyncExecutor
import app.data.HistoryItem
import app.userscript.ClearCachesTask
import app.userscript.UserScriptStore
import kotlin.io.writeBytes
import com.torbelix.xwalk.refactor.XWalkContent
import contentjni.ContentJniGate
import jni.JniGate
import J.N
import android.content.Context
import android.os.Bundle
import java.io.File

object TabManager {

    /**
     * lateinit, so any add, select or remove before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: TabManagerDelegate
    lateinit var tabWebViewDelegate: TabEventListener
    /**
     * Display order for both modes together; currentIndex indexes this list, not a filtered view.
     */
    @get:JvmName("tabArray")
    var tabs = ArrayList<BrowserTab>()
    /**
     * -1 means no selection; currentTab turns any out-of-range value into null.
     */
    var currentIndex = -1
    /**
     * Position of the last selected normal tab within normalTabs, used by selectFallbackTab; only
     * updateTabIndices changes it.
     */
    var normalTabIndex = -1
        private set
    var privateTabIndex = -1
        private set

    @JvmStatic
    fun openNewTab() {
        // The value of UrlUtils.getZoomLevelForUserAgent2() is passed as the URL, so the tab loads
        // at once even though delayParentTab is true; the tab opens in the global mode with no
        // parent.
        selectTab(addNewTab(UrlUtils.getZoomLevelForUserAgent2(), PrivateMode.isPrivate, null, null, true))
    }

    /**
     * A child of the same mode goes right after its parent, otherwise at the end; e.g. tabs [A, B,
     * C] with parent A become [A, new, B, C].
     */
    fun addNewTab(url: String?, privateMode: Boolean, parent: BrowserTab?, context: Context? = null, delayParentTab: Boolean = false): BrowserTab {
        val oldTab = currentTab
        val tab = BrowserTab(privateMode, parent, tabWebViewDelegate)
        if (parent != null && parent.privateMode == privateMode) {
            val index = tabs.indexOf(parent)
            if (index != -1) {
                tabs.add(index + 1, tab)
            } else {
                tabs.add(tab)
            }
        } else {
            tabs.add(tab)
        }
        // The insert can shift the selected tab, so its index is looked up again; e.g. selected B
        // at 1 moves to 2. The new tab is not selected here.
        currentIndex = tabs.indexOf(oldTab).takeIf { oldTab != null } ?: -1
        updateTabIndices()
        delegate.onTabsUpdated()
        if (context != null) {
            // With delayParentTab the view is attached but not right away.
            tab.attachTab(context = context, attachNow = !delayParentTab)
        }
        if (url != null) {
            tab.loadUrl(url, false)
        } else if (!delayParentTab) {
            tab.loadUrl(UrlUtils.getZoomLevelForUserAgent2(), false)
        }
        return tab
    }

    fun clearTabViews() {
        for (t in tabs) {
            t.cachedView = null
        }
    }

    /**
     * The cache-clearing task is posted only once no private tab is left in the list; every close
     * path calls this.
     */
    fun checkPrivateTabsClosed() {
        if (tabs.any { tab -> tab.privateMode }) {
            return
        }
        UserScriptStore.handler.post(ClearCachesTask())
    }

    val tabCount: Int
        get() = visibleTabs.size

    @get:JvmName("visibleTabList")
    val visibleTabs: List<BrowserTab>
        get() {
            // Chosen by the global PrivateMode flag, not by the mode of the current tab; each call
            // builds a new list.
            return if (PrivateMode.isPrivate) {
                privateTabs
            } else {
                normalTabs
            }
        }

    /**
     * Fresh copy on each access, so changing it leaves tabs unchanged.
     */
    val normalTabs: MutableList<BrowserTab>
        get() {
            return tabs.filter { !it.privateMode }.toMutableList()
        }

    val privateTabs: MutableList<BrowserTab>
        get() {
            return tabs.filter { it.privateMode }.toMutableList()
        }

    @get:JvmName("selectedTab")
    val currentTab: BrowserTab?
        get() {
            return if (currentIndex >= 0 && currentIndex < tabs.size) tabs[currentIndex] else null
        }

    /**
     * Only the index of the current tab's own mode is refreshed; the other mode keeps its last
     * value, and nothing changes with no selection.
     */
    fun updateTabIndices() {
        val tab = currentTab
        if (tab != null) {
            if (tab.privateMode) {
                privateTabIndex = privateTabs.indexOf(tab)
            } else {
                normalTabIndex = normalTabs.indexOf(tab)
            }
        }
    }

    /**
     * Tabs of the hidden mode stay open; with keepTab false the current tab is closed too.
     */
    fun closeOtherTabs(keepTab: Boolean) {
        val oldTab = currentTab
        val visible = visibleTabs
        val tabsToClose = visible.filter { it != currentTab }
        for (tab in tabsToClose) {
            val index = tabs.indexOf(tab)
            if (index != -1) {
                tabs.removeAt(index)
            }
            // Destroyed at once here, unlike the deferred destroy in removeTab2.
            tab.destroy()
        }
        checkPrivateTabsClosed()
        if (oldTab != null) {
            // Earlier removals shift the current tab, so its index is found again.
            currentIndex = tabs.indexOf(oldTab)
            if (keepTab) {
                currentIndex = tabs.indexOf(oldTab)
                updateTabIndices()
            } else {
                // No other visible tab is left, so removeTab2 selects no neighbour; currentIndex
                // ends at -1 either way.
                removeTab2(oldTab, false, false)
                currentIndex = -1
            }
        }
        delegate.onTabsUpdated()
    }

    /**
     * The selection moves before the tab is removed, while neighbours can still be found around it
     * in the visible list.
     */
    fun removeTab2(tab: BrowserTab, openClosestParent: Boolean, loadDefaultUrlIfEmpty: Boolean) {
        if (tab == currentTab) {
            val init = visibleTabs
            val parent = tab.parentTab?.get()
            // Order of preference: the parent right before the tab, then the next tab sharing that
            // parent, then the previous one sharing it, else the parent; e.g. visible [P, X, T, Y]
            // closing T selects Y if Y's parent is P.
            if (openClosestParent && parent != null && init.contains(parent)) {
                val index = init.indexOf(tab)
                var nextTab: BrowserTab? = null
                var prevTab: BrowserTab? = null
                if (index != -1) {
                    prevTab = init.getOrNull(index - 1)
                    nextTab = init.getOrNull(index + 1)
                }
                if (prevTab == parent) {
                    selectTab(parent)
                } else if (nextTab?.parentTab?.get() == parent) {
                    selectTab(init[index + 1])
                } else if (prevTab?.parentTab?.get() == parent) {
                    selectTab(init[index - 1])
                } else {
                    selectTab(parent)
                }
            } else {
                // Otherwise the right neighbour wins, then the left; closing the only visible tab
                // selects null. E.g. [A, B, C]: closing B selects C, closing C selects B.
                val index = init.indexOf(tab)
                if (index != -1) {
                    when {
                        index + 1 < init.size -> {
                            selectTab(init[index + 1])
                        }
    
                        index - 1 >= 0 -> {
                            selectTab(init[index - 1])
                        }
    
                        else -> {
                            selectTab(null as BrowserTab?)
                        }
                    }
                }
            }
        }
        val index = tabs.indexOf(tab)
        if (index != -1) {
            tabs.removeAt(index)
            // Removing an entry before the selected tab shifts its index down; e.g. current 3,
            // removed index 1 gives 2.
            if (currentIndex > index && currentIndex > 0) {
                currentIndex--
                updateTabIndices()
            }
        }
        checkPrivateTabsClosed()
        // Destruction is posted through Dimens.postDelayed2 with 35L instead of being done here.
        Dimens.postDelayed2(35L) {
            tab.destroy()
        }
        delegate.onTabsUpdated()
        // When the last tab of the active mode is closed and loadDefaultUrlIfEmpty is set, a new
        // tab is opened and selected.
        if (loadDefaultUrlIfEmpty && tabCount == 0) {
            openNewTab()
        }
    }

    fun updateUserAgents() {
        tabs.forEach { tab ->
            tab.webView?.apply {
                // Each tab's own desktop mode picks its agent; tabs without a webView are skipped.
                setUserAgentString(BrowserTab.getUserAgent(tab.desktopModeEnabled))
            }
        }
    }

    @JvmStatic
    fun selectFallbackTab() {
        // The remembered private position is used only while in range; e.g. privateTabIndex 2 with
        // two private tabs selects nothing, as the later checks need normal mode.
        if (PrivateMode.isPrivate) {
            if (privateTabIndex >= 0 && privateTabIndex < privateTabs.size) {
                selectTab(privateTabs[privateTabIndex])
                return
            }
        }
        if (!PrivateMode.isPrivate && normalTabIndex >= 0 && normalTabIndex < normalTabs.size) {
            selectTab(normalTabs[normalTabIndex])
            return
        }
        // A new tab is opened only in normal mode and only with no selection.
        if (!PrivateMode.isPrivate && currentTab == null) {
            openNewTab()
        }
    }

    /**
     * Cycles within the current tab's mode and wraps; e.g. [A, B, C] with C current selects A.
     */
    fun selectNextTab() {
        val currentTab = currentTab ?: return
        
        val list = if (currentTab.privateMode) privateTabs else normalTabs
        if (list.size == 1) {
            return
        }
        val tabIndex = list.indexOf(currentTab)
        if (tabIndex != -1) {
            if (tabIndex + 1 < list.size) {
                selectTab(list[tabIndex + 1])
            } else {
                selectTab(list[0])
            }
        }
    }

    @JvmStatic
    fun selectTab(tab: BrowserTab?) {
        // Reselecting the current tab only clears isDestroyed and does not call the delegate.
        if (currentTab == tab) {
            tab?.isDestroyed = false
            return
        }
        val oldTab = currentTab
        val index2 = tabs.indexOf(tab)
        // A tab missing from the list is ignored; null passes, since indexOf gives -1, and clears
        // the selection.
        if (index2 == -1 && tab != null) {
            return
        }else{
            tab?.isDestroyed = false
        }
        currentIndex = index2
        updateTabIndices()
        delegate.onTabSelected(currentTab, oldTab)
    }

    fun updateTheme() {
        if (AppUtils.themeSyncEnabled) {
            val theme = DarkTheme.getThemeMode()
            // The theme mode must be in 0..3 before the native call, else
            // IllegalArgumentException.
            if (theme !in 0..3) throw java.lang.IllegalArgumentException("mode must be 0..3");
            JniGate.check()
            N._V_I(0, theme)
        }
        tabs.forEach {
            // Runs for every tab whether or not theme sync is on.
            it.webView?.setFallbackBackgroundColor(DarkTheme.getThemeStyle())
            it.webView?.h(null, "window.__firefox__.forceUpdateTheme()")
        }
    }

    fun saveTabs(immediate: Boolean) {
        // Nothing is saved while the reopen preference, true by default, is off.
        val isReopenAfterLaunch = AppUtils.getDefaultPrefs().getBoolean("isReopenAfterLaunch", true)
        if (!isReopenAfterLaunch) {
            return
        }
        val savedTabs = arrayListOf<HistoryItem>()
        val bundleMap = hashMapOf<String, Bundle?>()
        // Private tabs are skipped when isClearPrivateTabsExit is set; i follows this list, so
        // sortOrder counts only saved tabs.
        val list: List<BrowserTab> = (if (AppUtils.getBoolean2("isClearPrivateTabsExit",false)) normalTabs else tabs)
        for (i in list.indices) {
            val tab = list[i]
            val xWalkWebView = tab.webView
            if (xWalkWebView != null) {
                val bundle = Bundle()
                val content: XWalkContent? = xWalkWebView.content
                // State is read only from valid content, and the content is released only after a
                // non-null state.
                if (content != null && !content.isInvalid()) {
                    ContentJniGate.check()
                    // Native call returns the serialized navigation state of the content.
                    val state = N._O_JO(4, content.nativePtr, content) as ByteArray?
                    if (state != null) {
                        bundle.putByteArray("XWALKVIEW_STATE", state)
                        content.release()
                    }
                }
                // Every tab with a webView gets an entry, possibly an empty bundle, which the
                // writer skips.
                bundleMap[tab.tabId] = bundle
            }
            val historyItem = HistoryItem()
            historyItem.id = tab.tabId
            // URL and saved state joined by "-|-"; e.g. "a.com" with no saved state gives
            // "a.com-|-".
            historyItem.title = "${UrlUtils.truncateToUrlLength(UrlUtils.removeLoneSurrogates(tab.requestedUrl?:""))}-|-${tab.savedState?:""}"
            // pinned holds private mode, archived holds desktop mode and starred marks the current
            // tab.
            historyItem.pinned = tab.privateMode
            historyItem.archived = tab.desktopModeEnabled
            historyItem.starred = tab == currentTab
            historyItem.sortOrder = i
            savedTabs.add(historyItem)
        }
        // Records are committed before any state file is written.
        AppUtils.getDefaultRealm().executeTransaction(TabListTransaction(savedTabs))
        val saveBundles = {
            if (!ViewUtils.tabStateFile.exists()) {
                ViewUtils.tabStateFile.mkdir()
            }
            for (key in bundleMap.keys) {
                val bundle = bundleMap[key] ?: continue
                val bytes = bundle.getByteArray("XWALKVIEW_STATE")
                if (bytes == null || bytes.isEmpty()) {
                    continue
                }
                val tabFile = File(ViewUtils.tabStateFile, key)
                // An old file for the same tabId is deleted before the new bytes go in.
                tabFile.delete()
                tabFile.writeBytes(bytes)
            }
        }
        if (immediate) {
            saveBundles()
        } else {
            // Otherwise the files are written on AsyncExecutor from the local bundleMap, already
            // complete at this point.
            AsyncExecutor.execute(this) { saveBundles() }
        }
    }

    // The names the other classes call the members above by.
    @JvmStatic val instance: TabManager get() = this
    /**
     * Holds the list tabs referred to at initialization; a later assignment to tabs is not seen
     * here.
     */
    @JvmField val tabList: ArrayList<BrowserTab> = tabs
    @JvmStatic fun getTabs(): ArrayList<BrowserTab> = tabs
    @JvmStatic fun getCurrentTab(): BrowserTab? = currentTab
    @JvmStatic fun currentTab(): BrowserTab? = currentTab
    @JvmStatic fun getVisibleTabs(): List<BrowserTab> = visibleTabs
    @JvmStatic fun visibleTabs(): List<BrowserTab> = visibleTabs
    @JvmStatic fun visibleTabCount(): Int = tabCount

    @JvmStatic
    fun createTab(url: String?, privateMode: Boolean, parent: BrowserTab?, context: Context?, delayParentTab: Boolean) =
        addNewTab(url, privateMode, parent, context, delayParentTab)

    @JvmStatic
    fun closeTab(tab: BrowserTab, openClosestParent: Boolean, loadDefaultUrlIfEmpty: Boolean) =
        removeTab2(tab, openClosestParent, loadDefaultUrlIfEmpty)

    @JvmStatic
    fun removeTab(tab: BrowserTab, openClosestParent: Boolean, loadDefaultUrlIfEmpty: Boolean) =
        removeTab2(tab, openClosestParent, loadDefaultUrlIfEmpty)

    /** Closes the tabs of the active mode, all of them or all but the current one. */
    @JvmStatic
    fun closeTabs(keepCurrent: Boolean) = closeOtherTabs(keepCurrent)

    /** Opens a new tab at the home page and selects it. */
    @JvmStatic
    fun addBlankTab() = openNewTab()

    /** After leaving private mode: selects the normal tab last in use. */
    @JvmStatic
    fun showNormalTabs() {
        // The delegate is notified even if no tab was selected.
        selectFallbackTab()
        delegate.onTabsUpdated()
    }

    /** After tabs were taken out of tabList directly: the selection is checked against the new list. */
    @JvmStatic
    fun onTabsRemoved() {
        // An index past the end resets to -1; one still in range is kept, even if it now points to
        // another tab.
        if (currentIndex >= tabs.size) {
            currentIndex = -1
        }
        updateTabIndices()
        checkPrivateTabsClosed()
    }

    @JvmStatic
    fun reloadTab(tab: BrowserTab) = tab.reload()

    /** The user agent settings changed: every tab takes its agent again and reloads. */
    @JvmStatic
    fun reloadTabs() {
        updateUserAgents()
        // Tabs of both modes reload after their agents are set.
        tabs.forEach { it.reload() }
    }

    @JvmStatic
    fun applyUserAgentChange() = reloadTabs()
}
