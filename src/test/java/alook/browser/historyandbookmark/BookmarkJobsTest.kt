/*
 * Robolectric tests that drive the browser's main screen through bookmark and history tasks
 * against a local HTTP server, which answers every path with a page titled "Page " plus that path.
 * Each test opens the main screen on a served page and waits until its tab has both the URL and a
 * title. It then works the main menu, sheets, dialogs and popup menus, and checks Realm rows of
 * Site (by their bookmark field) and RecentSites. openBookmarks records the Intent that closed
 * later hands back, so it must run first. Most steps end with idle() so that posted main-thread
 * work has run before the asserts.
 */
package alook.browser.historyandbookmark

import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens.tap
import alook.browser.Screens.tapSheet
import alook.browser.Screens.views
import alook.browser.firstRun
import alook.browser.Screens.await
import alook.browser.files.activity.FileActivity
import org.robolectric.shadows.ShadowEnvironment
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import app.data.RecentSites
import app.data.Site
import alook.browser.bookmarkedit.BookmarkEditActivity
import app.history.ui.HistoryFragment
import app.ui.ShortcutViewHolder
import app.ui.listeners.MenuClickListener
import org.robolectric.RuntimeEnvironment
import java.io.File
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import tabs.TabManager
import java.net.InetSocketAddress
import java.time.Duration

/** Bookmarks and history, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class BookmarkJobsTest {
    /**
     * A new server is started before each test and stopped after it, so each test gets its own
     * port.
     */
    private lateinit var server: HttpServer
    private fun page(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before fun serve() {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The title depends only on the path, so /a loads as "Page /a", the title the tests
            // later look for among bookmarks and history rows.
            createContext("/") { ex ->
                val body = "<html><head><title>Page ${ex.requestURI.path}</title></head><body>hi</body></html>".toByteArray()
                // The length header must match the byte count before the body is written; use
                // closes the stream, which ends the exchange.
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    /**
     * A delay of 0 stops the server without waiting for open exchanges.
     */
    @After fun stop() = server.stop(0)

    /**
     * Moves the paused main looper's clock 300 ms ahead and runs everything due by then, including
     * delayed posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** The main screen from the start, showing [url] once it has loaded. */
    private fun mainScreenOn(url: String): BrowserActivity {
        // setup() takes the activity through create, start and resume; the view intent makes it
        // load the URL on start.
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
        waitFor(url)
        return main
    }

    private fun waitFor(url: String) {
        // The page arrives over a real socket, so this polls wall time for up to 10 seconds rather
        // than only idling the looper.
        val until = System.currentTimeMillis() + 10_000
        // Both the URL and a non-empty title are awaited, because bookmarks and history store the
        // title and tests match on it.
        while ((TabManager.currentTab()?.webView?.url != url || TabManager.currentTab()?.title.isNullOrEmpty()) && System.currentTimeMillis() < until) {
            // Runs queued main-thread work, then sleeps so the loading side can make progress.
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(url, TabManager.currentTab()?.webView?.url)
    }

    /** What a tap on the main menu's item [action] does. */
    private fun menu(main: BrowserActivity, action: Int) {
        // The click must create overflowMenu, or the !! below throws; the action number selects
        // the menu item.
        main.menuBtn.performClick()
        main.overflowMenu!!.performAction(action, false)
        idle()
    }

    /** Opens the bookmarks and history screen from the main menu. */
    private fun openBookmarks(main: BrowserActivity): BookmarkAndHistoryActivity {
        menu(main, 1)
        // Robolectric records a started activity rather than launching it, so the Intent is taken
        // here and kept for closed().
        opened = shadowOf(main).nextStartedActivityForResult.intent
        // Builds the screen from the recorded Intent so that it sees the same extras the main
        // screen sent.
        return Robolectric.buildActivity(BookmarkAndHistoryActivity::class.java, opened).setup().get().also { idle() }
    }
    /**
     * Set only by openBookmarks; closed() before that throws, because the property is lateinit.
     */
    private lateinit var opened: Intent

    /** The screen closed: its result goes back to the main screen. */
    private fun closed(main: BrowserActivity, screen: Activity) {
        assertTrue(screen.isFinishing)
        // Gives the main screen the finished screen's result code and data, keyed by the Intent it
        // started, so the main screen's result handling runs.
        shadowOf(main).receiveResult(opened, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Titles of Site rows whose bookmark field is 2, in query order; an empty list when there are
     * none.
     */
    private fun bookmarks() = Realm.getDefaultInstance().where(Site::class.java).equalTo("bookmark", 2).findAll().map { it.title }

    @Test
    fun addPageFromMenuToBookmarksAndHomepage() {
        val main = mainScreenOn(page("/a"))
        // Bookmarking opens a dialog; the row is already stored while the dialog is still open, as
        // the next assert shows.
        bookmarkThisPage(main)
        assertEquals(listOf("Page /a"), bookmarks())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        main.loadUrlInCurrentTab(page("/b"), false)
        waitFor(page("/b"))
        // Item 5 on a page that is not bookmarked yet shows a sheet; the homepage choice stores
        // the page with bookmark 1.
        menu(main, 5)
        tapSheet(main, main.getString(R.string.homepage))
        val home = Realm.getDefaultInstance().where(Site::class.java).equalTo("bookmark", 1).findAll().map { it.url }
        assertTrue(page("/b") in home)
    }

    @Test
    fun removingAKeptPageFromTheMenuAsksFirst() {
        val main = mainScreenOn(page("/a"))
        bookmarkThisPage(main)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The menu's item for a kept page asks first: Cancel keeps it, OK removes it.
        for ((button, left) in listOf(DialogInterface.BUTTON_NEGATIVE to listOf("Page /a"), DialogInterface.BUTTON_POSITIVE to emptyList())) {
            menu(main, 5)
            val ask = ShadowDialog.getLatestDialog() as AlertDialog
            // Checks that the question shown is the delete prompt, found by scanning the dialog's
            // view tree for that text.
            assertTrue(views(ask.window!!.decorView).any { it is TextView && it.text.toString() == main.getString(R.string.delete_this_bookmark_) })
            ask.getButton(button).performClick()
            idle()
            assertEquals(left, bookmarks())
        }
        // Only the OK round removes the bookmark, so the last toast is the removal message.
        assertEquals(main.getString(R.string.removed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bookmarksScreenMakesFolderSearchesAndOpens() {
        val main = mainScreenOn(page("/a"))
        bookmarkThisPage(main)
        val screen = openBookmarks(main)
        val list = bookmarkList(screen)
        // The add button's menu: new folder, named in the dialog.
        addButtonMenu(list, 0)
        enter("Work")
        assertEquals(listOf("Work"), Realm.getDefaultInstance().where(RecentSites::class.java).findAll().map { it.name })
        // The lowercase query still finds "Page /a", and the size 1 shows the "Work" folder is
        // filtered out.
        list.searchBar.inputView.setText("page /a")
        idle()
        assertEquals(1, list.siteAndFolders.size)
        tap(list.requireView(), "Page /a")
        // The tab moves to /b while the screen is open, so the later return to /a shows that the
        // tap's result took effect.
        main.loadUrlInCurrentTab(page("/b"), false)
        waitFor(page("/b"))
        closed(main, screen)
        waitFor(page("/a"))
    }

    @Test
    fun editBookmarkTitleUrlAndIcon() {
        val main = mainScreenOn(page("/a"))
        bookmarkThisPage(main)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // Drains recorded starts until the editor's Intent; first() throws if the queue runs out
        // without one.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == BookmarkEditActivity::class.java.name }
        val edit = Robolectric.buildActivity(BookmarkEditActivity::class.java, intent).setup().get()
        idle()
        edit.titleEditText.setText("Mine")
        edit.urlEditText.setText(page("/c"))
        // The title field only serves as the anchor view for the icon options sheet.
        edit.showIconOptions(edit.titleEditText)
        idle()
        tapSheet(edit, edit.getString(R.string.image_url))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The URL goes into the first EditText found in the dialog's view tree.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("http://127.0.0.1/i.png")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        tap(edit.window.decorView, edit.getString(R.string.done))
        assertTrue(edit.isFinishing)
        val site = Realm.getDefaultInstance().where(Site::class.java).equalTo("bookmark", 2).findAll().single()
        // All four values are compared in one list; the custom-icon flag is compared as its string
        // "true".
        assertEquals(listOf("Mine", page("/c"), "http://127.0.0.1/i.png", "true"), listOf(site.title, site.url, site.iconUrl, site.customIcon.toString()))
    }

    @Test
    fun theEditorsTapOnTheBookmarksOwnFolderKeepsItThere() {
        val main = mainScreenOn(page("/a"))
        bookmarkThisPage(main)
        val realm = Realm.getDefaultInstance()
        // The folder is written straight to Realm and the bookmark put in it before the editor
        // opens, so the editor starts with it already in "Work".
        realm.executeTransaction { it.insertOrUpdate(RecentSites().apply { name = "Work" }) }
        val folder = realm.where(RecentSites::class.java).findAll().single()
        folder.addSite(realm.where(Site::class.java).equalTo("bookmark", 2).findAll().single(), true, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == BookmarkEditActivity::class.java.name }
        val edit = Robolectric.buildActivity(BookmarkEditActivity::class.java, intent).setup().get()
        idle()
        // Tapping the folder the bookmark is already in closes the editor and leaves the folder
        // with exactly that one URL.
        tap(edit.window.decorView, "Work")
        assertTrue(edit.isFinishing)
        assertEquals(listOf(page("/a")), folder.getSites().map { it.url })
    }

    /** The history rows of this test's pages. */
    private fun visits(history: HistoryFragment) = history.historyRecyclerViewAdapter.sites.map { it.url }.filter { it.startsWith(page("/")) }

    @Test
    fun historyListsVisitsDeletesClearsByRangeAndOpens() {
        val main = mainScreenOn(page("/a"))
        // Each load is awaited before the next, so the three visits are stored in the order a, b,
        // c.
        for (p in listOf("/b", "/c")) { main.loadUrlInCurrentTab(page(p), false); waitFor(page(p)) }
        val realm = Realm.getDefaultInstance()
        // Puts /a's last visit 7,200,000 ms (two hours) back, outside the one-hour range cleared
        // later.
        realm.executeTransaction { realm.where(Site::class.java).equalTo("url", page("/a")).findFirst()!!.lastVisit = System.currentTimeMillis() - 2 * 3600_000L }
        val screen = openBookmarks(main)
        tap(screen.window.decorView, screen.getString(R.string.history))
        val history = screen.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().first()
        // The list is newest first, so /c leads and /a, with the oldest visit, comes last.
        assertEquals(listOf(page("/c"), page("/b"), page("/a")), visits(history))
        (history.historyRecyclerView.findViewHolderForAdapterPosition(1) as ShortcutViewHolder).deleteButton.performClick()
        idle()
        assertEquals(listOf(page("/c"), page("/a")), visits(history))
        tap(history.requireView(), screen.getString(R.string.clear))
        // Clearing within one hour removes /c, visited just now, and keeps /a, two hours old.
        tapSheet(screen, screen.getString(R.string.within_1_hour))
        assertEquals(listOf(page("/a")), visits(history))
        // Opening a history row finishes the screen with a result, as with a bookmark.
        tap(history.requireView(), "Page /a")
        closed(main, screen)
        waitFor(page("/a"))
    }

    @Test
    fun exportDeleteInEditModeThenPickTheFileToImport() {
        // Export writes to external storage, so that permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
        val main = mainScreenOn(page("/a"))
        bookmarkThisPage(main)
        val screen = openBookmarks(main)
        val list = bookmarkList(screen)
        addButtonMenu(list, 2)
        // The export dialog's message is the written file's path, which gives the test the file to
        // read.
        val file = File((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(file.readText().contains("<DT><A ALOOK_BOOKMARK HREF=\"${page("/a")}\""))
        // Edit mode: select the bookmark, the trash button, confirm.
        tap(list.requireView(), screen.getString(R.string.edit))
        tap(list.requireView(), "Page /a")
        // The trash button is found as the view whose click listener is a ToolbarClickListener.
        views(list.requireView()).first { shadowOf(it).onClickListener is alook.browser.ToolbarClickListener }.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), bookmarks())
        // Import: the menu's import, the hint's file button, the picker's file.
        addButtonMenu(list, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val chooser = shadowOf(screen).nextStartedActivityForResult
        // Answers the picker with the exported file's URI, as if the user had picked it.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertTrue(screen.isFinishing)
        // The main screen opens the chosen file in the file list, which offers its bookmarks for import.
        val files = generateSequence { shadowOf(main).nextStartedActivity }.first { it.hasExtra("cacheOpenFile") }
        assertEquals(file.canonicalPath, (files.getSerializableExtra("cacheOpenFile") as File).canonicalPath)
        // The file list (with the host's storage and all-files access) offers the import; merged, the bookmark is back
        // (on a device without the page: a page visited before is left as it is).
        Realm.getDefaultInstance().let { r -> r.executeTransaction { r.where(Site::class.java).equalTo("url", page("/a")).findAll().deleteAllFromRealm() } }
        ShadowEnvironment.addExternalDir("sdcard")
        // The file list needs an external directory and all-files access before it offers the
        // import.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE")
        Robolectric.buildActivity(FileActivity::class.java, files).setup()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls until the latest dialog is an AlertDialog with a list, which is where the import's
        // choices appear.
        await("the import's choices") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        assertEquals(listOf("Page /a"), bookmarks())
    }

    @Test
    fun historyUnvisitedFor180DaysIsCleanedAtStart() {
        // One day in milliseconds: 86,400,000.
        val day = 24 * 3600_000L
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // The two ages, 181 and 175 days, fall on either side of 180 days, so only /old should
            // be removed at start.
            for ((path, age) in listOf("/old" to 181, "/recent" to 175)) realm.copyToRealm(Site().apply { url = page(path); lastVisit = System.currentTimeMillis() - age * day })
        }
        mainScreenOn(page("/a"))
        await("the expired visit removed") { realm.where(Site::class.java).equalTo("url", page("/old")).findFirst() == null }
        assertEquals(page("/recent"), realm.where(Site::class.java).equalTo("url", page("/recent")).findFirst()?.url)
    }

    @Test
    fun editModeReordersRenamesAFolderAndMovesABookmarkIntoIt() {
        val main = mainScreenOn(page("/a"))
        bookmarkThisPage(main)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        main.loadUrlInCurrentTab(page("/b"), false)
        waitFor(page("/b"))
        bookmarkThisPage(main)
        val screen = openBookmarks(main)
        val list = bookmarkList(screen)
        addButtonMenu(list, 0)
        enter("Work")
        tap(list.requireView(), screen.getString(R.string.edit))
        val rv = list.recyclerView!!
        // Maps each row to a bookmark title or a folder name; a row of any other type throws
        // ClassCastException.
        fun titles() = list.siteAndFolders.map { (it as? Site)?.title ?: (it as RecentSites).name }
        fun holder(title: String): ShortcutViewHolder {
            // Measuring and laying out at 800 by 5000 px makes the RecyclerView bind holders for
            // every row, so positions can be looked up.
            rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 800, 5000)
            return rv.findViewHolderForAdapterPosition(titles().indexOf(title)) as ShortcutViewHolder
        }
        // A drag of the upper bookmark one row down keeps the new order.
        val (upper, lower) = titles().filter { it.startsWith("Page") }
        // Calls the drag callbacks in the order ItemTouchHelper uses: selected, moved over the
        // lower row, released. The new order is only kept once clearView runs.
        val drag = list.ReorderCallback()
        val dragged = holder(upper)
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG)
        drag.onMove(rv, dragged, holder(lower))
        drag.clearView(rv, dragged)
        idle()
        assertEquals(listOf(lower, upper), titles().filter { it.startsWith("Page") })
        // The folder's rename button, then a bookmark selected and moved into the folder.
        holder("Work").actionButton!!.performClick()
        idle()
        enter("Job")
        // In edit mode a tap on the row's content selects it rather than opening it.
        holder("Page /a").contentView.performClick()
        tap(list.requireView(), screen.getString(R.string.move))
        // The sheet lists folders by their current name, so the move target is "Job".
        tapSheet(screen, "Job")
        val folder = Realm.getDefaultInstance().where(RecentSites::class.java).findAll().single()
        assertEquals("Job", folder.name)
        assertEquals(listOf(page("/a")), folder.getSites().map { it.url })
        // Once moved, the bookmark no longer shows among the top-level rows.
        assertTrue("Page /a" !in titles())
    }

    @Test
    fun editModeDeletesTheSelectedBookmarkAfterTheRowAboveIsDeleted() {
        val main = mainScreenOn(page("/a"))
        val realm = Realm.getDefaultInstance()
        // Inserts three bookmarks with createdAt 1, 2 and 3, so their list order is known.
        realm.executeTransaction { listOf("One", "Two", "Three").forEachIndexed { i, t -> realm.copyToRealm(Site(page("/$t"), t, null).apply { bookmark = 2; createdAt = i + 1L }) } }
        val screen = openBookmarks(main)
        val list = bookmarkList(screen)
        // The title at position 2 is the only bookmark expected to be left at the end.
        val below = (list.siteAndFolders[2] as Site).title
        tap(list.requireView(), screen.getString(R.string.edit))
        tap(list.requireView(), "Two")
        // The row above the selected one is deleted through its long-press menu.
        (list.recyclerView!!.findViewHolderForAdapterPosition(0) as ShortcutViewHolder).contentView.performLongClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        idle()
        // The trash button then deletes whatever is still selected, which should be "Two" alone.
        views(list.requireView()).first { shadowOf(it).onClickListener is alook.browser.ToolbarClickListener }.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(below), bookmarks())
    }

    /** The main menu's add item, then its bookmark choice. */
    private fun bookmarkThisPage(main: BrowserActivity) {
        // Item 5 on a page that is not bookmarked yet shows the sheet whose bookmarks choice
        // stores it.
        menu(main, 5)
        tapSheet(main, main.getString(R.string.bookmarks))
    }

    /**
     * Returns the first bookmark list fragment on the screen; it throws if the screen has none.
     */
    private fun bookmarkList(screen: BookmarkAndHistoryActivity) = screen.supportFragmentManager.fragments.filterIsInstance<BookmarkListFragment>().first()

    /** The list's add button, then its menu's item [item] (0 new folder, 1 import, 2 export). */
    private fun addButtonMenu(list: BookmarkListFragment, item: Int) {
        // The add button is found as the view whose click listener is a MenuClickListener; the
        // popup's item is then run by its id.
        views(list.requireView()).first { shadowOf(it).onClickListener is MenuClickListener }.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        idle()
    }

    private fun enter(text: String) {
        // Fills the first EditText of the latest dialog and confirms it with OK, as the folder
        // naming and rename dialogs expect.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}
