package adblock

import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import app.data.findSiteConfig
import app.notifications.WebsiteScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager

/** The ad-block jobs from the main screen: its menu, and the settings it opens. */
@RunWith(RobolectricTestRunner::class)
class AdBlockJobsTest {
    /** The main screen from the start, showing [url] once it has loaded. */
    private fun mainOn(url: String): BrowserActivity {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
        Screens.await("the page") { TabManager.currentTab()?.webView?.url == url }
        return main
    }

    /** The settings screen the main screen opens. */
    private fun settings(main: BrowserActivity): BrowserSettingActivity {
        main.openSettings()
        return Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The menu's ad-block item turns ad blocking off for the page's site, and on again. */
    @Test
    fun siteAdBlockFromTheMenu() {
        val server = Screens.serve(mapOf("/page" to Pair("text/html", "<html><head><title>Ads</title></head></html>")))
        try {
            val url = "http://127.0.0.1:${server.address.port}/page"
            val main = mainOn(url)
            val key = WebsiteScope.forAddress(url)!!.siteKey
            // The menu's sheet is not shown yet (its display belongs to the menu's part): its item is chosen as a click does.
            for ((on, icon) in listOf(false to R.drawable.menu_ad_hide_off, true to R.drawable.menu_ad_hide_on)) {
                main.menuBtn.performClick()
                main.overflowMenu!!.performAction(8, false)
                Screens.idle()
                assertEquals(on, findSiteConfig(key)!!.ad)
                // The engine is told which sites have blocking off.
                assertEquals(!on, key in J.Engine.adblockOffHosts.orEmpty().split(";"))
                main.menuBtn.performClick()
                assertEquals(icon, main.overflowMenu!!.menuItems.single { it.action == 8 }.image)
            }
        } finally {
            server.stop(0)
        }
    }

    /** In settings, a list added by URL is downloaded and listed with its update date; its switch turns it off; a long press copies its address; its menu deletes it. */
    @Test
    fun addSubscriptionInSettings() {
        val server = Screens.serve(mapOf("/list.txt" to Pair("text/plain", "[Adblock Plus 2.0]\n||ads.example^\n")))
        try {
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
            val settings = settings(main)
            Screens.idle()
            Screens.click(settings.getString(R.string.ad_block))
            Screens.click(settings.getString(R.string.adblock_plus))
            Screens.click(settings.getString(R.string.abp_add_subscription))
            val fields = listOf("Local list", "http://127.0.0.1:${server.address.port}/list.txt")
            for ((i, text) in fields.withIndex()) Screens.find(EditText::class.java) { it.text.isEmpty() || i == 0 }!!.setText(text)
            Screens.click(settings.getString(android.R.string.ok))
            Screens.await("the list updated") { !AdBlockManager.isUpdating && Screens.find(android.widget.TextView::class.java) { it.text.startsWith(settings.getString(R.string.abp_lastupdate)) } != null }
            val added = AdBlockManager.storeLazy.value.getSubscriptions().single { it.name == "Local list" }
            assertTrue(AdBlockManager.ruleStore().lastUpdateTime(added.id) > 0)
            // The engine is handed the lists in use after each update.
            assertTrue(added.id in J.Engine.adblockLists!!.split(";"))
            Screens.find(android.widget.Switch::class.java) { it.contentDescription == "Local list" }!!.performClick()
            Screens.await("the list off") { !AdBlockManager.isUpdating }
            assertFalse(added.id in AdBlockFilters.enabledSubscriptions())
            Screens.await("the lists handed on without it") { added.id !in J.Engine.adblockLists!!.split(";") }
            val name = { Screens.find(android.widget.TextView::class.java) { it.text == "Local list" } }
            val row = { Screens.await("the list's row") { name() != null }; name()!!.parent.parent as android.view.View }
            row().performLongClick()
            Screens.idle()
            assertEquals(fields[1], alook.browser.ViewUtils.getClipboardText())
            Screens.find(android.widget.ImageButton::class.java, row())!!.performClick()
            Screens.idle()
            Screens.click(settings.getString(R.string.delete))
            Screens.click(settings.getString(android.R.string.ok))
            Screens.await("the list deleted") { AdBlockManager.storeLazy.value.getSubscriptions().none { it.name == "Local list" } }
        } finally {
            server.stop(0)
        }
    }

    /**
     * At start the engine's shields get the lists in use, the switches and the sites with blocking off, and a list not updated
     * for a day is fetched (the auto-update, here on all networks); the settings' switch "Block
     * intrusive ads" reaches the engine.
     */
    @Test
    fun theStartHandsTheEngineTheListsAndUpdatesThem() {
        val server = Screens.serve(mapOf("/due.txt" to Pair("text/plain", "##.due\n")))
        try {
            AdBlockManager.storeLazy.value.getSubscriptions().filter { it.enabled }.forEach { AdBlockManager.setSubscriptionEnabled(it.id, false) }
            val due = AdBlockManager.addSubscription("Due", "http://127.0.0.1:${server.address.port}/due.txt")
            val next = firstRun()
            alook.browser.AppUtils.putInt("kAutoUpdateKey", AutoUpdatePolicy.AllData.value)
            val handed = J.Engine.adblockListsHanded.get()
            // A site whose blocking was turned off before, which this new engine has not been told.
            alook.browser.defaultRealm.executeTransaction { it.copyToRealmOrUpdate(app.data.SiteSettings().apply { host = "off.example"; ad = false }) }
            J.Engine.adblockOffHosts = null
            val main = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
            Screens.await("the site with blocking off handed on") { "off.example" in J.Engine.adblockOffHosts.orEmpty().split(";") }
            // Handed at start, then again once the update has compiled the list.
            Screens.await("the list fetched and handed on") { AdBlockManager.ruleStore().lastUpdateTime(due.id) > 0 && J.Engine.adblockListsHanded.get() == handed + 2 }
            assertEquals(due.id, J.Engine.adblockLists)
            assertTrue(J.Engine.adblockEnabled)
            val page = settings(main)
            Screens.click(page.getString(R.string.ad_block))
            (row(page) { it.title == R.string.block_intrusive_ads } as app.settings.RunAtRow).switchView.performClick()
            assertFalse(J.Engine.adblockEnabled)
            // The list goes again (the subscriptions are the app's for the whole run).
            AdBlockManager.removeSubscription(due.id)
        } finally {
            server.stop(0)
        }
    }

    /** The open settings page laid out whole; the holder of its first item that [pick] takes (past its items: the first stored entry). */
    private fun row(page: androidx.fragment.app.FragmentActivity, pick: (app.settings.SettingsItem) -> Boolean): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return Screens.settingsRow(page) { fragment -> fragment.items.indexOfFirst(pick).let { if (it < 0) fragment.items.size else it } }!!
    }

    /** A marked element whose path holds quotes reaches the page's element hiding as it was marked. */
    @Test
    fun aMarkedPathWithQuotesReachesThePage() {
        val server = Screens.serve(mapOf("/page" to Pair("text/html", "<html><body><div title='ad'>ad</div></body></html>")))
        try {
            val main = mainOn("http://127.0.0.1:${server.address.port}/page")
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(20, false)
            Screens.await("the element-hiding menu") { main.activeFeature != null }
            main.activeFeature!!.path = "div[title='ad']"
            Screens.click(main.getString(R.string.confirm_hide))
            val page = TabManager.currentTab()!!.webView!!.content.webContents as org.chromium.content.browser.webcontents.WebContentsImpl
            tabs.BrowserTab.attach(TabManager.currentTab()!!.webView)
            val call = page.scripts.last { it.first.startsWith("window.__firefox__.setElementHidingArray(") }.first
            val args = org.json.JSONArray("[" + call.substringAfter("(").removeSuffix(")") + "]")
            assertEquals("div[title='ad']", args.getJSONArray(0).getString(0))
        } finally {
            server.stop(0)
        }
    }

    /** Mark ad: the menu's item starts the page's picker and opens the element-hiding menu; confirming keeps the path with the site, whose page in settings lists and deletes it. */
    @Test
    fun markAnAdFromTheMenu() {
        val server = Screens.serve(mapOf("/page" to Pair("text/html", "<html><body><div class=ad>ad</div></body></html>")))
        try {
            val url = "http://127.0.0.1:${server.address.port}/page"
            val main = mainOn(url)
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(20, false)
            Screens.await("the element-hiding menu") { main.activeFeature != null }
            // The element a user taps is named by the page's picker script, which the engine stand-in does not run.
            main.activeFeature!!.path = "div.ad"
            Screens.click(main.getString(R.string.confirm_hide))
            assertEquals(null, main.activeFeature)
            assertEquals(listOf("div.ad"), core.SiteProfiles.find(WebsiteScope.from(url)!!.origin)!!.loadEntries())
            // The site's page in settings lists the marked rule; its delete button removes it.
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(8, false)
            val page = settings(main)
            (row(page) { it.title == R.string.site_settings } as app.settings.RunAtRow).rowView.performClick()
            (row(page) { true } as app.ui.ShortcutViewHolder).contentView.performClick()
            (row(page) { it.title == R.string.user_hide_ad && it is app.settings.ActionItem } as app.settings.RunAtRow).rowView.performClick()
            (row(page) { false } as app.ui.ItemViewHolder).actionButton.performClick()
            assertEquals(emptyList<String>(), app.adblock.HiddenAdStore.findSitePath(WebsiteScope.from(url)!!.siteKey)!!.loadEntries())
        } finally {
            server.stop(0)
        }
    }
}
