/*
 * Drives the browser's user-script screens end to end under Robolectric, tapping real views
 * through the Screens helpers and checking the results in the Realm store of PageGroup rows. Each
 * test starts the main activity, turns the scripts intent it starts into a BrowserSettingActivity,
 * then walks one flow: install from a URL, paste, file, page link or redirect, backup, sort,
 * search and edit, or GM requests sent to a tab's MessageCallback. Local HTTP servers stand in for
 * remote sources and are stopped in finally blocks. The helpers at the bottom share these steps,
 * and each waits for the screen or store it needs before returning.
 */
package app.userscript

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import android.widget.EditText
import app.data.PageGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The user-script jobs from the main screen and the script settings it opens. */
@RunWith(RobolectricTestRunner::class)
class UserScriptJobsTest {
    private val script = "// ==UserScript==\n// @name Local helper\n// @namespace test\n// @version 1.0\n" +
        "// @match http://127.0.0.1/*\n// @grant none\n// ==/UserScript==\ndocument.title = 'x';\n"

    /** Install from a URL: the scripts page's add menu, the address, the preview sheet, Install; the script is listed; then its update check. */
    @Test
    fun installFromUrl() {
        // A mutable map, because the update check later swaps the served body in place; the test
        // expects the server to read the map on each request.
        val pages = hashMapOf("/local.user.js" to Pair("text/javascript", script))
        val server = Screens.serve(pages)
        try {
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
            main.openUserScripts(null)
            // Robolectric only records the intent that openUserScripts starts, so the settings
            // activity is built from it by hand.
            val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            // The list counts as loaded once the get-scripts label is on screen; tapping earlier
            // could miss the add button's menu.
            Screens.await("the script list") { Screens.find(android.widget.TextView::class.java) { it.text == settings.getString(R.string.userscript_get) } != null }
            settings.rightAddBtn.performClick()
            Screens.idle()
            Screens.click(settings.getString(R.string.userscript_install_url))
            // The port comes from the running server, so the address points at this test's server
            // and matches the script's @match.
            Screens.find(EditText::class.java)!!.setText("http://127.0.0.1:${server.address.port}/local.user.js")
            Screens.click(settings.getString(android.R.string.ok))
            Screens.await("the preview") { Screens.find(android.widget.TextView::class.java) { it.text == settings.getString(R.string.install) } != null }
            Screens.click(settings.getString(R.string.install))
            Screens.await("the script listed") { Screens.find(android.widget.TextView::class.java) { it.text == "Local helper" } != null }
            // single() fails on zero or several rows, so this also proves the install stored
            // exactly one script.
            val stored = AppUtils.getDefaultRealm().where(PageGroup::class.java).findAll().single()
            assertEquals(true, stored.source.contains("document.title"))
            // On demand from its details page: a newer version at its address is offered and installed.
            pages["/local.user.js"] = Pair("text/javascript", script.replace("@version 1.0", "@version 2.0"))
            Screens.click("Local helper")
            Screens.click(settings.getString(R.string.userscript_check_update))
            // The offer reads old and new version joined by a right arrow, here "1.0 → 2.0".
            Screens.await("the update offered") { Screens.find(android.widget.TextView::class.java) { it.text == "1.0 \u2192 2.0" } != null }
            Screens.click(settings.getString(R.string.update))
            // The store is queried again on every poll, so the wait ends once the installed update
            // is committed.
            Screens.await("the update installed") { AppUtils.getDefaultRealm().where(PageGroup::class.java).findAll().single().source.contains("@version 2.0") }
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 0 means no grace
            // period.
            server.stop(0)
        }
    }

    /** The list: a pasted script is installed; its switch turns it off; its details page deletes it. */
    @Test
    fun pasteDisableAndDelete() {
        val settings = openScripts()
        paste(settings, script)
        // Waiting for the switch shows the row is on screen before it is toggled.
        Screens.await("the script listed") { Screens.find(android.widget.CompoundButton::class.java) != null }
        Screens.find(android.widget.CompoundButton::class.java)!!.performClick()
        Screens.await("the script off") { !AppUtils.getDefaultRealm().where(PageGroup::class.java).findAll().single().enabled }
        Screens.click("Local helper")
        Screens.click(settings.getString(R.string.delete))
        // The same label is tapped a second time, where it appears again before the row is
        // removed.
        Screens.click(settings.getString(R.string.delete))
        // count() returns Long, hence 0L.
        Screens.await("the script deleted") { AppUtils.getDefaultRealm().where(PageGroup::class.java).count() == 0L }
    }

    /** Pasted code without a metadata block: the manual/automatic choice, the automatic form, its preview, Install. */
    @Test
    fun pasteWithoutMetadata() {
        val settings = openScripts()
        settings.rightAddBtn.performClick()
        Screens.idle()
        Screens.click(settings.getString(R.string.userscript_paste))
        Screens.find(EditText::class.java)!!.setText("document.title = 'plain';")
        Screens.click(settings.getString(android.R.string.ok))
        Screens.await("the choice") { shown(settings.getString(R.string.userscript_automatic)) }
        // Picks the choice list's second row (position 1); the flow that follows is the automatic
        // form with its Preview.
        Screens.find(android.widget.ListView::class.java)!!.let { it.performItemClick(it.getChildAt(1), 1, 1L) }
        Screens.idle()
        Screens.click(settings.getString(R.string.preview))
        Screens.await("the preview") { shown(settings.getString(R.string.install)) }
        Screens.click(settings.getString(R.string.install))
        Screens.await("the script stored") { stored().size == 1 }
        val source = stored().single().source
        // The stored source should carry a generated metadata header and the pasted line
        // unchanged.
        assertEquals(true, source.contains("==UserScript==") && source.contains("document.title = 'plain';"))
    }

    /** A script with an @require whose address carries a sha256 check: a wrong hash is refused, the right one installs with its file. */
    @Test
    fun requireWithIntegrity() {
        val lib = "window.lib = 1;\n"
        // Hex digest of the library: each byte is masked to 0..255 and printed as two digits, so
        // -1 becomes "ff" and 10 becomes "0a"; 32 bytes give 64 characters.
        val hash = java.security.MessageDigest.getInstance("SHA-256").digest(lib.toByteArray())
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
        val pages = hashMapOf("/lib.js" to Pair("text/javascript", lib))
        val server = Screens.serve(pages)
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val settings = openScripts()
            // Two passes over one install flow: first with a check value other than the computed
            // hash, which must be refused, then with the real hash.
            for (check in listOf("0".repeat(64), hash)) {
                // The dependent script is rewritten each pass, adding an @require whose address
                // carries the expected hash after #sha256=.
                pages["/dep.user.js"] = Pair("text/javascript", script.replace("// @grant none", "// @grant none\n// @require $base/lib.js#sha256=$check"))
                settings.rightAddBtn.performClick()
                Screens.idle()
                Screens.click(settings.getString(R.string.userscript_install_url))
                Screens.find(EditText::class.java)!!.setText("$base/dep.user.js")
                Screens.click(settings.getString(android.R.string.ok))
                if (check != hash) {
                    // Either outcome ends the wait, so a wrongly accepted script fails on the next
                    // assertion instead of timing out.
                    Screens.await("the refusal") { shown("依赖完整性校验失败") || shown(settings.getString(R.string.install)) }
                    assertEquals(false, shown(settings.getString(R.string.install)))
                    // The refusal is dismissed so the second pass starts from the list.
                    Screens.click(settings.getString(android.R.string.ok))
                    continue
                }
                Screens.await("the preview") { shown(settings.getString(R.string.install)) }
                Screens.click(settings.getString(R.string.install))
                // A non-empty pages list shows the required file was fetched and saved with the
                // script.
                Screens.await("the script stored with its file") { stored().singleOrNull()?.pages?.isNotEmpty() == true }
                // The saved file must hold exactly the library's bytes.
                assertEquals(lib, String(UserScriptStore.scriptFile(stored().single().pages.single().pageKey).readBytes()))
            }
        } finally {
            server.stop(0)
        }
    }

    /** More, Export all to a file; the script is lost; Import from file reads the backup and Restore brings it back. */
    @Test
    fun backupExportAndRestore() {
        val settings = openScripts()
        paste(settings, script)
        // Any earlier backup is removed, so a non-zero length proves this run wrote the file.
        val file = java.io.File(settings.cacheDir, "backup.json").apply { delete() }
        settings.rightActionButton.performClick()
        Screens.idle()
        Screens.click(settings.getString(R.string.userscript_export_all))
        // The label is tapped twice, once as the menu entry and once where it shows again before
        // the export starts.
        Screens.click(settings.getString(R.string.userscript_export_all))
        val export = shadowOf(settings).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, export.intent.action)
        // Answers the create-document request with a plain file Uri, as the system picker would.
        shadowOf(settings).receiveResult(export.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
        Screens.await("the backup written") { file.length() > 0 }
        // Every script row is deleted inside a transaction to stand in for losing them.
        AppUtils.getDefaultRealm().let { realm -> realm.executeTransaction { realm.where(PageGroup::class.java).findAll().deleteAllFromRealm() } }
        importFile(settings, file)
        Screens.await("the restore summary") { shown(settings.getString(R.string.userscript_restore)) }
        // The restore label also appears as plain text, so only the clickable view with that text
        // is tapped.
        Screens.find(android.widget.TextView::class.java) { it.text == settings.getString(R.string.userscript_restore) && it.isClickable }!!.performClick()
        Screens.await("the script restored") { stored().size == 1 }
        assertEquals(true, stored().single().source.contains("document.title"))
    }

    /** A GM value request from the installed script in the page's tab (its message to the tab's callback) is stored; one past 5 MiB is refused. */
    @Test
    fun gmValueRequests() {
        val settings = openScripts()
        paste(settings, script)
        // The tab the main activity opened, which openScripts built by default.
        val tab = tabs.TabManager.currentTab()!!
        val uuid = stored().single().id
        // Builds the commit message a script's page sends: its instance, the script's id, a
        // request number, and the key-value updates to store.
        fun send(value: String) = tabs.MessageCallback(tab).onResult(org.json.JSONObject().put("instanceID", "i1").put("scriptID", uuid)
            .put("request", 1).put("action", "commit").put("updates", org.json.JSONObject().put("k", value)).toString())
        // Stored values are BaseRecord rows found by scriptUUID; null means nothing was stored.
        fun value() = AppUtils.getDefaultRealm().where(app.data.BaseRecord::class.java).equalTo("scriptUUID", uuid).findFirst()?.value
        send("v1")
        Screens.await("the value stored") { value() == "v1" }
        // 5 shl 20 is 5,242,880 one-byte characters, so with the JSON around them the message
        // passes 5 MiB.
        send("x".repeat(5 shl 20))
        // Nothing is expected to change, so the test idles once and checks that the earlier value
        // still stands.
        Screens.idle()
        assertEquals("v1", value())
    }

    /** The menu's scripts for this site: the page's answer lists the installed script with its menu command; its switch turns it off. */
    @Test
    fun scriptsOnThisPage() {
        val server = Screens.serve(mapOf("/page" to Pair("text/html", "<html><head><title>Page</title></head></html>")))
        try {
            val url = "http://127.0.0.1:${server.address.port}/page"
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse(url))).setup().get()
            // Waiting for the loaded URL ensures the tab shows the served page before the scripts
            // menu is asked about it.
            Screens.await("the page") { tabs.TabManager.currentTab()?.webView?.url == url }
            main.openUserScripts(null)
            val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            Screens.await("the script list") { shown(settings.getString(R.string.userscript_get)) }
            paste(settings, script)
            val uuid = stored().single().id
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(15, false)
            Screens.idle()
            // The panel reply carries the activity's panelRequestId so it answers the request just
            // opened; the script is reported as matched and run, with one menu command.
            val reply = org.json.JSONObject().put("event", "panel").put("requestID", main.panelRequestId).put("documentID", "d1")
                .put("scripts", org.json.JSONArray().put(org.json.JSONObject().put("uuid", uuid).put("available", true).put("executed", true)
                    .put("matched", true).put("runAt", "document-end").put("active", true).put("pending", false)))
                .put("menus", org.json.JSONArray().put(org.json.JSONObject().put("scriptID", uuid).put("instanceID", "i1").put("id", "m1").put("name", "hi").put("title", "Say hi")))
            tabs.MessageCallback(tabs.TabManager.currentTab()!!).onResult(reply.toString())
            Screens.await("the popup") { shown("Local helper") && shown("Say hi") }
            // The row holding "Say hi" is used as the search scope, so the switch found is the one
            // in the popup.
            val popup = Screens.find(android.widget.TextView::class.java) { it.text == "Say hi" }!!.parent as android.view.View
            Screens.find(android.widget.CompoundButton::class.java, popup) { it.contentDescription == main.getString(R.string.userscript_enabled) }!!.performClick()
            Screens.await("the script off") { !stored().single().enabled }
        } finally {
            server.stop(0)
        }
    }

    /** The list: its search hides a script whose name does not match; the script's details open its editor, whose Save stores the edited source. */
    @Test
    fun searchAndEditSource() {
        val settings = openScripts()
        paste(settings, script)
        Screens.await("the script listed") { shown("Local helper") }
        // The first text field on the list is its search box.
        val search = Screens.find(EditText::class.java)!!
        search.setText("nothing like it")
        Screens.idle()
        assertEquals(false, shown("Local helper"))
        assertEquals(true, shown(settings.getString(R.string.no_search_results)))
        // Lowercase "local" finding "Local helper" means the search ignores case.
        search.setText("local")
        Screens.await("the script found") { shown("Local helper") }
        Screens.click("Local helper")
        Screens.click(settings.getString(R.string.userscript_edit_source))
        Screens.await("the editor") { Screens.find(EditText::class.java) { it.text.contains("==UserScript==") } != null }
        Screens.find(EditText::class.java) { it.text.contains("==UserScript==") }!!.setText(script.replace("'x'", "'edited'"))
        // Here the right action button saves the editor's text.
        settings.rightActionButton.performClick()
        Screens.await("the edit stored") { stored().single().source.contains("'edited'") }
    }

    /** Add, New: the editor's Save installs the written script through the preview sheet, then the editor closes. */
    @Test
    fun newScriptFromEditor() {
        val settings = openScripts()
        settings.rightAddBtn.performClick()
        Screens.idle()
        Screens.click(settings.getString(R.string.userscript_new))
        // A new script opens with a template that names it "New Script".
        Screens.await("the editor") { Screens.find(EditText::class.java) { it.text.contains("@name New Script") } != null }
        Screens.find(EditText::class.java) { it.text.contains("@name New Script") }!!.setText(script)
        settings.rightActionButton.performClick()
        Screens.await("the preview") { shown(settings.getString(R.string.install)) }
        Screens.click(settings.getString(R.string.install))
        Screens.await("the script stored") { stored().size == 1 && shown("Local helper") }
        // The editor counts as closed when the top settings fragment is the script list again.
        Screens.await("the editor closed") {
            settings.supportFragmentManager.fragments.lastOrNull { it is app.settings.SettingsFragment } is app.settings.actions.UserScriptFragment
        }
    }

    /** A tapped link to a .user.js in a page (the engine asks the tab's client about the navigation): the preview sheet, Install, the added notice. */
    @Test
    fun installFromPageLink() {
        val server = Screens.serve(mapOf("/page" to Pair("text/html", "<html><head><title>Page</title></head></html>"), "/local.user.js" to Pair("text/javascript", script)))
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("$base/page"))).setup().get()
            Screens.await("the page") { tabs.TabManager.currentTab()?.webView?.url == "$base/page" }
            val view = tabs.TabManager.currentTab()!!.webView!!
            // shouldOverrideUrl returning true shows the client takes over navigation to the
            // .user.js address.
            assertEquals(true, view.content.clientBridge.resourceClient!!.shouldOverrideUrl(view, "$base/local.user.js", true, false, true, 0))
            Screens.await("the preview") { shown(main.getString(R.string.install)) }
            Screens.click(main.getString(R.string.install))
            Screens.await("the script stored with its address") { stored().singleOrNull()?.url == "$base/local.user.js" }
            // The "added" notice's View opens the script's own settings page.
            Screens.await("the added notice") { shown(main.getString(R.string.added)) }
            Screens.click(main.getString(R.string.view))
            // The notice's View starts an activity whose intent names the stored script's id.
            assertEquals(stored().single().id, shadowOf(main).nextStartedActivity.getStringExtra("userScriptDetailUUID"))
        } finally {
            server.stop(0)
        }
    }

    /** An address typed in the address bar (the search screen's Enter, into the current tab) that redirects to a .user.js: the engine asks the tab's client, the preview sheet, Install. */
    @Test
    fun installFromARedirectOfATypedAddress() {
        val server = Screens.serve(mapOf("/local.user.js" to Pair("text/javascript", script)))
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // Sends a 302 with a relative Location to the script; -1 tells HttpServer there is no
            // body.
            server.createContext("/go") { it.responseHeaders.add("Location", "/local.user.js"); it.sendResponseHeaders(302, -1); it.close() }
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
            // typeAddress enters the address in the search screen and presses Enter into the
            // current tab.
            Screens.typeAddress(main, "$base/go")
            Screens.await("the preview") { shown(main.getString(R.string.install)) }
            Screens.click(main.getString(R.string.install))
            Screens.await("the script stored with its address") { stored().singleOrNull()?.url == "$base/local.user.js" }
        } finally {
            server.stop(0)
        }
    }

    /** More, Sort: the first row dragged below the second keeps its new place; Done; the script's details Share hands its file to a chooser. */
    @Test
    fun sortAndShare() {
        val settings = openScripts()
        paste(settings, script)
        // paste returns once any script is stored, so the second paste is checked by the size-two
        // wait below.
        paste(settings, script.replace("Local helper", "Second helper"))
        Screens.await("both listed") { stored().size == 2 && shown("Second helper") && shown("Local helper") }
        settings.rightActionButton.performClick()
        Screens.idle()
        Screens.click(settings.getString(R.string.userscript_sort))
        val list = Screens.find(androidx.recyclerview.widget.RecyclerView::class.java) { Screens.find(android.widget.TextView::class.java, it) { t -> t.text == "Second helper" } != null }!!
        // Both rows must be laid out for their view holders to exist.
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!! }
        // Names in the order shown before the drag.
        val names = rows.map { row -> Screens.find(android.widget.TextView::class.java, row.itemView) { it.text.endsWith("helper") }!!.text.toString() }
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<androidx.recyclerview.widget.ItemTouchHelper>().single()
        // The drag callback is private inside ItemTouchHelper, so it is read by reflection to move
        // rows without touch events.
        val callback = androidx.recyclerview.widget.ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as androidx.recyclerview.widget.ItemTouchHelper.Callback
        assertEquals(true, callback.isLongPressDragEnabled)
        callback.onMove(list, rows[0], rows[1])
        // clearView ends the drag; the new order is expected to be stored then.
        callback.clearView(list, rows[0])
        // Stored rows sorted by position must give the shown names reversed; if the list showed
        // Second, Local, the store now holds Local, Second.
        Screens.await("the order stored") { stored().sortedBy { it.position }.map { if (it.source.contains("Second")) "Second helper" else "Local helper" } == names.reversed() }
        settings.rightActionButton.performClick()
        // Done: the list comes back from the store with its rows clickable again.
        Screens.await("the rows out of sorting") {
            val name = Screens.find(android.widget.TextView::class.java) { it.text == "Local helper" }
            // Walks up from the name's text to its RecyclerView, looking for a clickable ancestor
            // within the row.
            name != null && generateSequence(name as android.view.View) { it.parent as? android.view.View }.takeWhile { it !is androidx.recyclerview.widget.RecyclerView }.any { it.isClickable }
        }
        Screens.click("Local helper")
        Screens.click(settings.getString(R.string.share))
        Screens.await("the chooser") { shadowOf(settings).peekNextStartedActivity() != null }
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        val send = shadowOf(settings).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(android.content.Intent.ACTION_SEND, send.action)
    }

    /** Add, Import from file with a plain .user.js file: its preview sheet, Install; the script is stored. */
    @Test
    fun importScriptFile() {
        val settings = openScripts()
        val file = java.io.File(settings.cacheDir, "local.user.js").apply { writeText(script) }
        importFile(settings, file)
        Screens.await("the preview") { shown(settings.getString(R.string.install)) }
        Screens.click(settings.getString(R.string.install))
        Screens.await("the script stored") { stored().size == 1 }
        assertEquals(true, stored().single().source.contains("document.title"))
    }
}

/** The user-script list, opened from the main screen's scripts entry. */
internal fun openScripts(main: BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()): BrowserSettingActivity {
    // With no main activity given, a fresh one is built for the call.
    main.openUserScripts(null)
    val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    Screens.await("the script list") { Screens.find(android.widget.TextView::class.java) { it.text == settings.getString(R.string.userscript_get) } != null }
    return settings
}

internal fun shown(text: String) = Screens.find(android.widget.TextView::class.java) { it.text == text } != null

/**
 * Queries again on each call, so polling sees new rows.
 */
internal fun stored() = AppUtils.getDefaultRealm().where(PageGroup::class.java).findAll()

/** Add, Import from file, and [file] picked. */
internal fun importFile(settings: BrowserSettingActivity, file: java.io.File) {
    settings.rightAddBtn.performClick()
    Screens.idle()
    Screens.click(settings.getString(R.string.userscript_import_file))
    // The open-file request is answered with the given file, standing in for the system picker.
    val open = shadowOf(settings).nextStartedActivityForResult
    shadowOf(settings).receiveResult(open.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
}

/** Add, Paste code, OK, then Install on the preview. */
internal fun paste(settings: BrowserSettingActivity, text: String) {
    settings.rightAddBtn.performClick()
    Screens.idle()
    Screens.click(settings.getString(R.string.userscript_paste))
    Screens.find(EditText::class.java)!!.setText(text)
    Screens.click(settings.getString(android.R.string.ok))
    Screens.await("the preview") { shown(settings.getString(R.string.install)) }
    Screens.click(settings.getString(R.string.install))
    // Returns once any script is stored, not necessarily this one.
    Screens.await("the script stored") { stored().isNotEmpty() }
}
