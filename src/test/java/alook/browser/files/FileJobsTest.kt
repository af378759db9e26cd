/*
 * Shared UI helpers for the files and e-book tests, plus Robolectric tests of the file manager.
 * The helpers reach screens the way a user does. openFilesScreen opens the main menu and builds
 * the started DownloadPagesActivity, and openDownloadFolder taps a shortcut there and builds
 * FileActivity. tapText, enterText and row then find views by text or file name and click them.
 * Each step to another activity takes the next started intent from the shadow, builds it and calls
 * idle. The tests cover sorting, hidden files, rename, search, zip, editing, storage access,
 * moving and deleting.
 */
package alook.browser.files

import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.filelist.FileListFragment
import alook.browser.files.activity.FileSearchActivity
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.files.activity.MoveFileActivity
import android.content.Intent
import android.widget.EditText
import android.app.AppOpsManager
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import ui.FileCell
import alook.browser.files.activity.FileActivity
import alook.browser.firstRun
import actions.FolderSiteManager
import android.os.Looper
import app.ui.ShortcutViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** The Download folder as the files page lists it (the list is made once per test run's class loader). */
val downloadFolder: File get() = FolderSiteManager.specialFolders.keys.elementAt(1).apply { mkdirs() }

/**
 * Runs main-looper tasks due within the next 500 ms of fake time. Tests call it after each click
 * so posted work and dialogs appear.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

/** The main menu's Files: the downloads and files screen. */
fun openFilesScreen(main: BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()): DownloadPagesActivity {
    // The host's storage: one external volume (the all-files check reads the first).
    ShadowEnvironment.addExternalDir("sdcard")
    main.showMenuPopup()
    idle()
    // The overflow menu action must start DownloadPagesActivity, whose intent is taken next from
    // the shadow.
    main.overflowMenu!!.performAction(3, false)
    idle()
    // The trailing idle lets the screen's posted setup run before callers inspect its pages.
    return Robolectric.buildActivity(DownloadPagesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { idle() }
}

/** On the files page, a tap on the Download folder: the folder's file list. */
fun openDownloadFolder(hub: DownloadPagesActivity = openFilesScreen()): FileActivity {
    val list = hub.filesManagerFragment!!.recyclerView
    (list.findViewHolderForAdapterPosition(1) as ShortcutViewHolder).contentView.performClick()
    idle()
    return Robolectric.buildActivity(FileActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get().also { idle() }
}

/** Lays [v] out tall enough to hold every row (the host's screen shows only the first ones). */
fun layOut(v: View) {
    // Exactly 800 by 20,000 pixels, so the RecyclerView binds every row.
    // findViewHolderForAdapterPosition returns null for rows that are not laid out.
    v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
    v.layout(0, 0, 800, 20_000)
}

/**
 * Returns v and all its descendants, each parent before its children.
 */
fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

/** Taps what shows [text] in the dialog or sheet on top (or in [root]). */
fun tapText(text: String, root: View = ShadowDialog.getLatestDialog().window!!.decorView) {
    // Climbs from the matched view to the nearest ancestor with a click listener, since a label's
    // TextView may sit inside a clickable row. firstNotNullOf throws if no match has one.
    fun tappable(v: View?): View? = if (v == null || v.hasOnClickListeners()) v else tappable(v.parent as? View)
    views(root).filter { (it as? TextView)?.text?.toString() == text }.firstNotNullOf { tappable(it) }.performClick()
    idle()
}

/** Types [text] into the dialog on top and presses its first button. */
fun enterText(text: String) {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    editTexts(dialog.window!!.decorView)[0].setText(text)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

fun FileListFragment.row(name: String): FileCell {
    idle()
    // The position is the file's index plus one because position 0 holds the sort header. A
    // missing name gives index -1, so position 0, and the cast to FileCell fails.
    return recyclerView.findViewHolderForAdapterPosition(currentFiles.indexOfFirst { it.name == name } + 1) as FileCell
}

@RunWith(RobolectricTestRunner::class)
class FileJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun browseTheDownloadFolderReversedAndWithHiddenFiles() {
        val dir = downloadFolder
        // Distinct modified times make the default order list new.txt first; the header's reverse
        // button flips it.
        File(dir, "old.txt").apply { writeText("a"); setLastModified(1_000_000L) }
        File(dir, "new.txt").apply { writeText("b"); setLastModified(2_000_000L) }
        File(dir, ".hidden.txt").writeText("h")
        val hub = openFilesScreen()
        assertEquals(2, hub.segmentedControl.currentPage)
        val files = openDownloadFolder(hub).fileFragment
        // Only the two test files are compared, so other entries in the folder do not affect the
        // order checked.
        val names = { files.currentFiles.map { it.name }.filter { it == "new.txt" || it == "old.txt" } }
        assertEquals(listOf("new.txt", "old.txt"), names())
        (files.recyclerView.findViewHolderForAdapterPosition(0) as alook.browser.filelist.SortHeaderHolder).reverseButton.performClick()
        assertEquals(listOf("old.txt", "new.txt"), names())
        assertFalse(files.currentFiles.any { it.name == ".hidden.txt" })
        tapText(app.getString(R.string.show_hidden_files), files.requireView())
        assertTrue(files.currentFiles.any { it.name == ".hidden.txt" })
        // The choices are kept: the next file list is reversed and shows hidden files until they are hidden again.
        val next = Robolectric.buildActivity(FileActivity::class.java, files.requireActivity().intent).setup().get().fileFragment
        // A second FileActivity built from the same intent must start reversed and with hidden
        // files shown. Hiding them again stores showHiddenFiles as false.
        idle()
        assertEquals(listOf("old.txt", "new.txt"), next.currentFiles.map { it.name }.filter { it == "new.txt" || it == "old.txt" })
        assertTrue(next.currentFiles.any { it.name == ".hidden.txt" })
        tapText(app.getString(R.string.hide_hidden_files), next.requireView())
        assertFalse(next.currentFiles.any { it.name == ".hidden.txt" })
        assertFalse(alook.browser.AppUtils.getDefaultPrefs().getBoolean("showHiddenFiles", true))
    }

    @Test
    fun newFolderThenRenameAcrossAnExtensionAndDelete() {
        val dir = downloadFolder
        File(dir, "note.txt").writeText("n")
        val files = openDownloadFolder().fileFragment
        files.addActionButton!!.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
        idle()
        // enterText names the new folder Notes, which must exist as a directory right after.
        enterText("Notes")
        assertTrue(File(dir, "Notes").isDirectory)
        files.row("note.txt").moreButton.performClick()
        idle()
        tapText(app.getString(R.string.rename))
        enterText("note.md")
        // A new extension needs confirmation: the file keeps its old name until the Use md choice
        // is tapped.
        assertTrue(File(dir, "note.txt").exists())
        tapText(app.getString(R.string.use_, "md"))
        assertFalse(File(dir, "note.txt").exists())
        files.row("note.md").moreButton.performClick()
        idle()
        tapText(app.getString(R.string.delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button of the delete confirm removes note.md. The list then shows only
        // Notes among names starting with No or note.
        assertFalse(File(dir, "note.md").exists())
        assertEquals(listOf("Notes"), files.currentFiles.map { it.name }.filter { it.startsWith("No") || it.startsWith("note") })
    }

    @Test
    fun searchFindsANameInSubfolders() {
        // The file sits two levels deep, so the search must descend into subfolders.
        File(downloadFolder, "deep/er").mkdirs()
        File(downloadFolder, "deep/er/needle-report.txt").writeText("x")
        val files = openDownloadFolder()
        (files.actionBarSelectButton.parent as ViewGroup).let { it.getChildAt(it.childCount - 1) }.performClick()
        // The click on the last child of the select button's parent must start FileSearchActivity.
        val search = Robolectric.buildActivity(FileSearchActivity::class.java, shadowOf(files).nextStartedActivity).setup().get()
        search.queryView.setText("needle")
        // Results arrive after the IME search action, so the loop polls until something is found
        // or ten seconds pass.
        search.queryView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val until = System.currentTimeMillis() + 10_000
        while (search.results.isEmpty() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertEquals(listOf("needle-report.txt"), search.results.map { it.file.name })
        // Locate: the file's folder opens with the file highlighted, for a second.
        layOut(search.window.decorView)
        // Locate is found by content description after layout. The FileActivity it starts must
        // then highlight the file.
        views(search.window.decorView).first { it.contentDescription == app.getString(R.string.file_search_locate) }.performClick()
        val folder = Robolectric.buildActivity(FileActivity::class.java, shadowOf(search).nextStartedActivity).setup().get().fileFragment
        while (folder.highlightedFile == null && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertEquals(File(downloadFolder, "deep/er/needle-report.txt"), folder.highlightedFile)
        // Advancing fake time by one second, with no real sleep, must clear highlightedFile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(null, folder.highlightedFile)
    }

    @Test
    fun zipTheSelectionWithAPasswordAndExtractIt() {
        val dir = downloadFolder
        File(dir, "a.txt").writeText("alpha")
        File(dir, "b.txt").writeText("beta")
        val activity = openDownloadFolder()
        val files = activity.fileFragment
        // Selection mode is entered through the action bar button, then each row click adds that
        // file to the selection.
        activity.actionBarSelectButton.performClick()
        files.row("a.txt").contentView.performClick()
        files.row("b.txt").contentView.performClick()
        files.zipButton.performClick()
        idle()
        // The password dialog takes pw. The archive appears later, so the loop waits until a .zip
        // is listed.
        enterText("pw")
        val until = System.currentTimeMillis() + 10_000
        while (files.currentFiles.none { it.extension == "zip" } && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        val zip = files.currentFiles.single { it.extension == "zip" }
        // The originals are deleted, so the walk below can only find extracted copies.
        File(dir, "a.txt").delete()
        File(dir, "b.txt").delete()
        // Leaving selection mode makes the click on the archive open it rather than select it. The
        // positive button starts extraction, and the same password is entered.
        activity.actionBarSelectButton.performClick()
        files.row(zip.name).contentView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        enterText("pw")
        // walk searches the whole folder tree, wherever extraction places the two files.
        val out = { dir.walk().filter { it.name == "a.txt" || it.name == "b.txt" }.toList() }
        // The deadline gets ten more seconds beyond the zip step's limit.
        while (out().size < 2 && System.currentTimeMillis() < until + 10_000) { idle(); Thread.sleep(20) }
        // Sorting by name puts a.txt, alpha, before b.txt, beta.
        assertEquals(listOf("alpha", "beta"), out().sortedBy { it.name }.map { it.readText() })
    }

    @Test
    fun aTextFileOpensInTheEditorAndIsSaved() {
        File(downloadFolder, "memo.txt").writeText("first")
        val files = openDownloadFolder()
        files.fileFragment.row("memo.txt").contentView.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        val editor = Robolectric.buildActivity(FileViewAndEditActivity::class.java, shadowOf(files).nextStartedActivity).setup().get()
        val until = System.currentTimeMillis() + 5_000
        val text = { views(editor.window.decorView).filterIsInstance<EditText>().single() }
        // The editor fills its text after setup, so the loop waits for "first" before Edit is
        // tapped.
        while (text().text.toString() != "first" && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        tapText(app.getString(R.string.edit), editor.window.decorView)
        text().setText("second")
        tapText(app.getString(R.string.save), editor.window.decorView)
        // Saving is polled on disk rather than assumed to be immediate.
        while (File(downloadFolder, "memo.txt").readText() != "second" && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertEquals("second", File(downloadFolder, "memo.txt").readText())
    }

    @Test
    fun allFilesNeedsItsAccessWhileTheLabelTellsTheStorageUse() {
        val hub = openFilesScreen()
        val until = System.currentTimeMillis() + 5_000
        // The space label is polled until it contains a slash, the used-over-total form. A click
        // must switch it to a text ending with the free_space string formatted with an empty
        // argument.
        while (!hub.spaceActionButton.text.contains("/") && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertTrue(hub.spaceActionButton.text.toString(), hub.spaceActionButton.text.contains("/"))
        hub.spaceActionButton.performClick()
        while (hub.spaceActionButton.text.contains("/") && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertTrue(hub.spaceActionButton.text.toString(), hub.spaceActionButton.text.endsWith(app.getString(R.string.free_space, "").trim()))
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(92, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        (hub.filesManagerFragment!!.recyclerView.findViewHolderForAdapterPosition(0) as ShortcutViewHolder).contentView.performClick()
        idle()
        // A tap on the shortcut at position 0 shows a dialog whose Go to grant button must start
        // the system's all-files access settings screen.
        tapText(app.getString(R.string.go_to_grant))
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(hub).nextStartedActivity.action)
    }

    @Test
    fun aFileMovesThroughTheFolderPickerAndIsShared() {
        val target = File(downloadFolder, "Target").apply { mkdirs() }
        File(downloadFolder, "moved.txt").writeText("m")
        val activity = openDownloadFolder()
        val moved = File(target, "moved.txt")
        // choose calls onFolderPicked directly with the target, as the picker's own list would.
        moveThroughPicker(activity, "moved.txt", moved) { it.onFolderPicked(target) }
        assertEquals("m", moved.readText())
        activity.fileFragment.row("Target").contentView.performClick()
        idle()
        activity.fileFragment.row("moved.txt").moreButton.performClick()
        idle()
        tapText(app.getString(R.string.send))
        val share = shadowOf(activity).nextStartedActivity
        // Send may be wrapped in a chooser, so the action is read from EXTRA_INTENT when present,
        // otherwise from the started intent itself.
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)?.action ?: share.action)
    }

    @Test
    fun backInTheFolderPickerMovesIntoTheFolderShown() {
        val target = File(downloadFolder, "Shelf").apply { mkdirs() }
        File(target, "Inner").mkdirs()
        File(downloadFolder, "back.txt").writeText("b")
        val activity = openDownloadFolder()
        val moved = File(target, "back.txt")
        // After stepping into Inner, back returns to Shelf. The move must land in Shelf, the
        // folder then shown, not in Inner.
        moveThroughPicker(activity, "back.txt", moved) { picker ->
            picker.onFolderPicked(target)
            picker.onFolderPicked(File(target, "Inner"))
            idle()
            picker.onBackPressed()
        }
        assertEquals("b", moved.readText())
    }

    /** Opens the folder picker from a file's Move, lets [choose] pick in it, taps Move and waits for [moved]. */
    private fun moveThroughPicker(activity: FileActivity, name: String, moved: File, choose: (MoveFileActivity) -> Unit) {
        activity.fileFragment.row(name).moreButton.performClick()
        idle()
        tapText(app.getString(R.string.move))
        // Move starts the picker for a result; the request is kept so the picker's result can be
        // handed back with receiveResult.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(MoveFileActivity::class.java, pick.intent).setup().get()
        choose(picker)
        idle()
        tapText(app.getString(R.string.move), picker.window.decorView)
        // Robolectric does not pass the picker's result to the file activity by itself, so it is
        // delivered by hand, and the activity then moves the file.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val until = System.currentTimeMillis() + 5_000
        // The move is polled on disk for up to five seconds.
        while (!moved.exists() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
    }

    @Test
    fun theFolderPickerRecreatedInASubfolderStaysThere() {
        // An external volume is registered as openFilesScreen does, since the picker is built
        // directly here.
        ShadowEnvironment.addExternalDir("sdcard")
        val target = File(downloadFolder, "Box").apply { mkdirs() }
        val controller = Robolectric.buildActivity(MoveFileActivity::class.java, Intent(app, MoveFileActivity::class.java).putExtra("action", 1)).setup()
        controller.get().onFolderPicked(target)
        idle()
        // recreate destroys and rebuilds the activity with its saved state. Move must still return
        // Box in the folder extra.
        controller.recreate()
        idle()
        val picker = controller.get()
        tapText(app.getString(R.string.move), picker.window.decorView)
        assertEquals(target, shadowOf(picker).resultIntent.getSerializableExtra("folder"))
    }

    @Test
    fun anHtmlFileShownAsAPageIsEditedAndSaved() {
        val page = File(downloadFolder, "page.html").apply { writeText("<p>old</p>") }
        // The editor is opened directly with the file extra, without the file list.
        val editor = Robolectric.buildActivity(FileViewAndEditActivity::class.java, Intent(app, FileViewAndEditActivity::class.java).putExtra("file", page)).setup().get()
        idle()
        tapText(app.getString(R.string.edit), editor.window.decorView)
        val text = views(editor.window.decorView).filterIsInstance<EditText>().single()
        val until = System.currentTimeMillis() + 5_000
        // Edit is tapped before the text may have loaded, so the loop waits for the field to show
        // the old HTML.
        while (text.text.toString() != "<p>old</p>" && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        text.setText("<p>new</p>")
        tapText(app.getString(R.string.save), editor.window.decorView)
        while (page.readText() != "<p>new</p>" && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertEquals("<p>new</p>", page.readText())
    }

    @Test
    fun selectedHiddenFileAndFolderWithHiddenContentAreDeleted() {
        val dir = downloadFolder
        File(dir, ".secret.txt").writeText("s")
        File(dir, "box").mkdirs()
        File(dir, "box/.inner").writeText("i")
        val activity = openDownloadFolder()
        val files = activity.fileFragment
        // The flag is set and the list reloaded so that .secret.txt gets a row to select.
        files.showHiddenFiles = true
        files.reloadFiles()
        activity.actionBarSelectButton.performClick()
        files.row(".secret.txt").contentView.performClick()
        files.row("box").contentView.performClick()
        // The delete button acts on both selected rows, and the positive button of its confirm
        // runs the delete.
        files.deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Hidden files are renamed (md5 of their path) before the delete; neither name is left.
        assertEquals(emptyList<String>(), dir.list()!!.filter { it == ".secret.txt" || it == "box" || it.matches(Regex("[0-9a-f]{32}.*")) })
    }
}
