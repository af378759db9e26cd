/*
 * Drives the browser under Robolectric through the first run and the home page. Most tests build a
 * BrowserActivity, open a new tab so the home page shows, then reach into the web view
 * controller's fragments and the grid's view holders directly. Settings screens are built from the
 * intent the main activity started, and their rows are triggered through the items of the last
 * SettingsFragment. Changes are made visible by idle(), which drains the main looper; timed work
 * is reached with idleFor. Preferences and files that outlive a test are set at the start of that
 * test or reset in finally blocks.
 */
package app.home

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.LauncherActivity
import alook.browser.PrivacyActivity
import alook.browser.R
import alook.browser.firstRun
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import alook.browser.Screens
import alook.browser.settings.BrowserSettingActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import app.data.Site
import app.settings.SettingsFragment
import app.settings.actions.BrowserPrefs
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tabs.TabManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** The first run and the home page. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Runs every task queued on the main looper, including posted callbacks, before the next
     * assertion reads the UI.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first walk that returns the view itself followed by all of its descendants; a view
     * that is not a ViewGroup yields just itself.
     */
    private fun allViews(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun firstRunSeedsSpeedDialThatOpensSitesAndEditsThem() {
        // A local page titled "Local" gives the speed dial a site that can be opened without
        // network access.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = "<html><head><title>Local</title></head></html>".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val next = firstRun()
            val url = "http://127.0.0.1:${server.address.port}/"
            // The extra site is stored as a bookmark with sortOrder 2^40 (1,099,511,627,776); the
            // test checks only that it is listed, while "Google" still comes first.
            AppUtils.getDefaultRealm().executeTransaction { it.insertOrUpdate(Site(url, "Local", null).apply { title = "Local"; bookmark = 1; sortOrder = 1L shl 40 }) }
            // With the middle search bar on, adapter position 0 is the search header, which the
            // test clicks further down.
            AppUtils.getDefaultPrefs().edit().putBoolean("isShowMiddleSearchBar", true).commit()
            val main = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
            idle()
            // The home page is in front while the tab is at the home address.
            val home = main.webViewController.view!!
            // A new tab (tabs of earlier runs may be open) starts at the home address.
            main.openNewTab()
            idle()
            // A translationZ of 1 keeps the home page above the web view; the end of the test
            // expects 0 once a site is opened.
            assertEquals(1f, home.translationZ)
            // single() requires exactly one NavigatorFragment among the controller's children.
            val grid = main.webViewController.childFragmentManager.fragments.filterIsInstance<NavigatorFragment>().single()
            val titles = (0 until grid.adapter.itemCount).mapNotNull { grid.adapter.getSite(it)?.title }
            assertEquals("Google", titles.first())
            assertTrue(titles.toString(), "Wikipedia" in titles && "Local" in titles)
            // A bundled site shows its icon in place of its letter.
            val google = grid.recyclerView.findViewHolderForAdapterPosition((0 until grid.adapter.itemCount).first { grid.adapter.getSite(it)?.title == "Google" }) as SiteViewHolder
            // Polls because the icon may load after the holder is bound; success means the icon
            // view shows a drawable and the letter label is GONE.
            Screens.await("Google's icon") { google.iconView.visibility == View.VISIBLE && google.iconView.drawable != null && google.labelView.visibility == View.GONE }
            // The search header above the grid opens the search screen.
            (grid.recyclerView.findViewHolderForAdapterPosition(0) as HeaderViewHolder).searchButton.performClick()
            idle()
            assertTrue(main.supportFragmentManager.fragments.any { it is search.SearchFragment })
            // An empty commit is passed to the search listener before the test returns to the
            // grid.
            main.searchListener.onInputCommitted("")
            // Delete an entry through the popup its drag opens.
            val count = grid.adapter.sites.size
            // Dragging the entry at position 1 opens a popup on the grid, and its Delete item is
            // found by text among all the popup's views.
            grid.adapter.touchHelper.startDrag(grid.recyclerView.findViewHolderForAdapterPosition(1)!!)
            allViews(grid.popupMenu!!.mPopupWindow!!.contentView).first { it is TextView && it.text == main.getString(R.string.delete) }.performClick()
            idle()
            // Exactly one site must have been removed from the adapter's list.
            assertEquals(count - 1, grid.adapter.sites.size)
            // A tap on a site opens it in the current tab, and the home page steps aside.
            val row = (0 until grid.adapter.itemCount).first { grid.adapter.getSite(it)?.url == url }
            (grid.recyclerView.findViewHolderForAdapterPosition(row) as SiteViewHolder).container.performClick()
            // Loading is asynchronous, so the loop polls for up to 10 seconds, draining the main
            // looper every 20 ms.
            val until = System.currentTimeMillis() + 10_000
            while (TabManager.currentTab()?.webView?.url != url && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
            assertEquals(url, TabManager.currentTab()?.webView?.url)
            idle()
            // The second idle lets the home page drop behind the loaded page before its z value is
            // read.
            assertEquals(0f, home.translationZ)
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open.
            server.stop(0)
        }
    }

    /**
     * Runs with Simplified Chinese (China) resources.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    fun privacyAgreementLinksToPolicyAndDisagreeExits() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The agreement text is the TextView whose Spanned text carries exactly two
        // ClickableSpans.
        val text = allViews(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text is Spanned && (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java).size == 2 }
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // Picks the span that starts where the privacy string first appears in the text, and
        // clicks it.
        spans.first { (text.text as Spanned).getSpanStart(it) == text.text.indexOf(launcher.getString(R.string.privacy)) }.onClick(text)
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component?.className)
        // Opens the policy screen with the intent the click started, and checks that it shows the
        // privacy title.
        val policy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        assertTrue(allViews(policy.window.decorView).any { it is TextView && it.text == policy.getString(R.string.privacy) })
        // The negative button is the disagree choice; afterwards the launcher must be finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(launcher.isFinishing)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun theChinaBuildsLinkDirectoryPageFollowsItsSwitch() {
        // The switch was turned off on an earlier run (the screens of earlier tests, left open, then keep their one page).
        AppUtils.getDefaultPrefs().edit().putBoolean("isShowNavigationPage", false).commit()
        // Built without firstRun(), with the switch already stored as off.
        val main = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        main.openNewTab()
        idle()
        val pager = main.webViewController.viewPager
        // With the switch off, the home pager holds a single page.
        assertEquals(1, pager.adapter!!.count)
        main.openSettings()
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun items() = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().last().items
        // Opens the home page settings subpage; items() then reads the rows of that newest
        // SettingsFragment.
        items().first { it.title == R.string.homepage_settings }.onClick!!()
        idle()
        // Switching on then off checks both directions: on gives 2 pager pages and an added
        // SiteNavFragment, off gives 1 page and none.
        for (on in listOf(true, false)) {
            items().first { it.title == R.string.navigation_page }.onValueChange!!(on)
            idle()
            assertEquals(if (on) 2 else 1, pager.adapter!!.count)
            assertEquals(on, main.webViewController.childFragmentManager.fragments.any { it is SiteNavFragment && it.isAdded })
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun theLinkDirectoryPageStaysShownWhenTheHomePageIsRefreshed() {
        AppUtils.getDefaultPrefs().edit().putBoolean("isShowNavigationPage", true).commit()
        val main = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        main.openNewTab()
        idle()
        val pager = main.webViewController.viewPager
        // Page 0 is selected before the refresh, and the assertion expects it still selected
        // afterwards.
        pager.currentItem = 0
        main.refreshHomepage(true, true)
        // Advances the main looper's clock by 1.1 s, so callbacks posted with delays in that
        // window run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun dragPutsASpeedDialEntryBetweenItsNewNeighbours() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.openNewTab()
        idle()
        val grid = main.webViewController.childFragmentManager.fragments.filterIsInstance<NavigatorFragment>().single()
        val before = grid.adapter.sites.map { it.title }
        // When the middle search bar is shown, position 0 is the header, so the first site sits at
        // position 1.
        val first = if (BrowserPrefs.isMiddleSearchBarShown()) 1 else 0
        val dragged = grid.recyclerView.findViewHolderForAdapterPosition(first)!!
        grid.adapter.touchHelper.startDrag(dragged)
        val drag = grid.adapter.SiteDragCallback()
        // Moves the first site onto the holder two places further down; with sites [A, B, C, D]
        // the expected order is [B, C, A, D].
        drag.onMove(grid.recyclerView, dragged, grid.recyclerView.findViewHolderForAdapterPosition(first + 2)!!)
        idle()
        // clearView ends the drag, and the 100 ms idle lets anything posted after it run before
        // the order is read.
        drag.clearView(grid.recyclerView, dragged)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Titles beyond the first three must keep their places.
        assertEquals(listOf(before[1], before[2], before[0]) + before.drop(3), grid.adapter.sites.map { it.title })
    }

    @Test
    fun wallpaperAndLogoChosenInSettingsShowOnTheHomePage() {
        val next = firstRun()
        AppUtils.getDefaultPrefs().edit().putBoolean("isShowMiddleSearchBar", true).commit()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
        main.openNewTab()
        idle()
        // A 40 by 80 PNG written to the cache directory serves as the picked image.
        val image = File(main.cacheDir, "picked.png").apply { outputStream().use { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        try {
            main.openSettings()
            val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            fun items() = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().last().items
            items().first { it.title == R.string.homepage_settings }.onClick!!()
            idle()
            items().first { it.title == R.string.homepage_wallpaper }.onClick!!()
            idle()
            // After the sheet item is tapped, the picker is launched for a result, and that result
            // carries the PNG's file Uri.
            Screens.tapSheet(settings, settings.getString(R.string.choose_an_image))
            // The picked image goes through the crop screen ...
            val pick = shadowOf(settings).nextStartedActivityForResult
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            // The picked image is handed on to the UCrop activity, which the next
            // started-for-result intent must name.
            val crop = shadowOf(settings).nextStartedActivityForResult
            assertEquals(com.yalantis.ucrop.UCropActivity::class.java.name, crop.intent.component?.className)
            // The crop screen writes its result where it was asked to (its stand-in cannot write through the content address on this JVM).
            image.copyTo(File(settings.cacheDir, "tmp.jpg"), true)
            shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null)
            idle()
            // ... then shows behind the home page, whose pager lets it through.
            assertTrue(main.webViewController.view!!.background is BitmapDrawable)
            assertEquals(Color.TRANSPARENT, (main.webViewController.viewPager.background as ColorDrawable).color)
            // A logo of its own replaces the built-in one above the home page's search box, at its size.
            val logo = File(main.cacheDir, "logo.png").apply { outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
            items().first { it.title == R.string.custom_logo }.onClick!!()
            idle()
            Screens.tapSheet(settings, settings.getString(R.string.choose_an_image))
            shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))
            idle()
            val grid = main.webViewController.childFragmentManager.fragments.filterIsInstance<NavigatorFragment>().single()
            val header = grid.recyclerView.findViewHolderForAdapterPosition(0) as HeaderViewHolder
            // The header's logo width equals the bitmap's 30 pixels, and no color filter is set on
            // it.
            assertEquals(30, header.logoView!!.layoutParams.width)
            assertNull(header.logoView!!.colorFilter)
        } finally {
            // Clears the wallpaper, logo file and icon bitmap even on failure, so later tests in
            // the same run start from defaults.
            BrowserPrefs.wallpaperFile = null
            BrowserPrefs.logoFile()?.delete()
            AppUtils.iconBitmap = null
        }
    }
}
