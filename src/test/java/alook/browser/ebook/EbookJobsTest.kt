/*
 * End-to-end Robolectric tests of the e-book reader. openBook writes a TXT file into the Download
 * folder, taps it in the file list and picks the first choice of the dialog that follows. It then
 * builds TxtEpubReaderActivity from the intent the list started, and loaded polls until the
 * reader's parse sets loaded. Each test then works on the parsed bookRecord: chapter splitting,
 * the remembered chapter, the index sheet, the library, the floating button, the settings and EPUB
 * images. The idle, tapText, views and layOut helpers are imported from alook.browser.files and
 * drive the main looper and the views.
 */
package alook.browser.ebook

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.files.downloadFolder
import alook.browser.files.idle
import alook.browser.files.layOut
import alook.browser.files.openDownloadFolder
import alook.browser.files.openFilesScreen
import alook.browser.files.row
import alook.browser.files.tapText
import alook.browser.files.views
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import library.BookLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Waits for the reader's book to be parsed on its thread. */
fun ActivityController<TxtEpubReaderActivity>.loaded(): TxtEpubReaderActivity {
    // Ten-second limit, so a parse that never finishes fails the test's assertions instead of
    // hanging. idle runs posted main-thread work, and the sleep gives the parsing thread time.
    val until = System.currentTimeMillis() + 10_000
    while (!get().loaded && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
    return get()
}

/** A three-chapter TXT book in the Download folder, opened from the file list in the e-book reader. */
fun openBook(name: String, text: String = (1..3).joinToString("\n\n") { "Chapter $it\n" + "Words of part $it. ".repeat(40) }): ActivityController<TxtEpubReaderActivity> {
    // The default text has three chapters, each "Chapter n" followed by 40 repetitions of a
    // sentence, separated by blank lines; the first test expects exactly those three titles back.
    File(downloadFolder, name).writeText(text)
    val files = openDownloadFolder()
    // A tap on a .txt row opens a choice dialog whose item 0 leads to the reader, since the next
    // started intent is then built as TxtEpubReaderActivity.
    files.fileFragment.row(name).contentView.performClick()
    idle()
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
    idle()
    // also runs loaded, so callers get a reader whose bookRecord is set. The controller is
    // returned so tests can pause, destroy or reuse its intent.
    return Robolectric.buildActivity(TxtEpubReaderActivity::class.java, shadowOf(files).nextStartedActivity).setup().also { it.loaded() }
}

@RunWith(RobolectricTestRunner::class)
class EbookJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aTxtBookFromTheFileListOpensInChaptersAndKeepsItsPlace() {
        val first = openBook("book.txt")
        val reader = first.get()
        // Titles are compared trimmed, so whitespace kept around a heading line does not matter.
        assertEquals(listOf("Chapter 1", "Chapter 2", "Chapter 3"), reader.bookRecord!!.chapters.map { it.title.trim() })
        // Chapter indices are zero-based here (the search test expects index 1 for "Chapter 2"),
        // so 2 is the third chapter, and that same number must come back as readChapter after a
        // fresh activity.
        reader.jumpToChapter(2)
        idle()
        // The full pause, stop and destroy sequence comes before the second build. Whatever the
        // reader stores on the way out is therefore in place when the new activity loads the same
        // file.
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(TxtEpubReaderActivity::class.java, first.intent).setup().loaded()
        assertEquals(2, again.bookRecord!!.readChapter)
    }

    @Test
    fun aBookEndingInTwoAdjacentHeadingsKeepsItsLastChapter() {
        // "Chapter 2" has no body and sits directly before "Chapter 3". The expected titles show
        // the empty heading dropped while the final chapter, with its body, survives.
        val text = "Chapter 1\n" + "Words of part 1. ".repeat(40) + "\n\nChapter 2\n\nChapter 3\n" + "Words of part 3. ".repeat(40)
        val chapters = openBook("adjacent.txt", text).get().bookRecord!!.chapters
        assertEquals(listOf("Chapter 1", "Chapter 3"), chapters.map { it.title.trim() })
    }

    @Test
    fun theIndexSheetSearchesSortsAndJumps() {
        val reader = openBook("indexed.txt").get()
        tapText(app.getString(R.string.index), reader.window.decorView)
        // The sheet is found by its fragment tag. filteredIndices holds chapter indices in display
        // order, so after the sort tap it must be the exact reverse.
        val sheet = reader.supportFragmentManager.findFragmentByTag("BookIndex") as ChapterSearchDialog
        val order = sheet.filteredIndices
        // The sort button shows Descending or Ascending according to the static
        // ChapterSearchDialog.descending, so the test taps whichever label is current.
        tapText(app.getString(if (ChapterSearchDialog.descending) R.string.descending else R.string.ascending), sheet.requireView())
        assertEquals(order.reversed(), sheet.filteredIndices)
        views(sheet.requireView()).filterIsInstance<EditText>().single().setText("chapter 2")
        // The query "chapter 2" must match "Chapter 2" regardless of case, leaving only index 1.
        assertEquals(listOf(1), sheet.filteredIndices)
        // layOut gives the list enough height to bind its rows before tapText searches them.
        layOut(sheet.recyclerView)
        tapText("Chapter 2", sheet.recyclerView)
        assertEquals(1, reader.bookRecord!!.readChapter)
    }

    @Test
    fun backAddsTheBookToTheLibraryWhereItIsRenamedAndDeleted() {
        val reader = openBook("shelf.txt").get()
        // Back on the reader asks whether to add the book. The positive button accepts, and the
        // library then holds one book named after the file without its .txt extension.
        reader.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("shelf"), BookLibrary.books().map { it.name })
        val hub = openFilesScreen(AppUtils.browserActivity as alook.browser.BrowserActivity)
        hub.selectPage(3)
        idle()
        val library = hub.libraryFragment!!
        (library.recyclerView.findViewHolderForAdapterPosition(0) as actions.LibraryFragment.BookViewHolder).itemContainer.performLongClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        views(rename.window!!.decorView).filterIsInstance<EditText>().first().setText("Shelf book")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Shelf book"), BookLibrary.books().map { it.name })
        (library.recyclerView.findViewHolderForAdapterPosition(0) as actions.LibraryFragment.BookViewHolder).itemContainer.performLongClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(BookLibrary.books().isEmpty())
        assertTrue(File(downloadFolder, "shelf.txt").exists())
    }

    @Test
    fun minimisingLeavesAFloatingButtonThatReopensTheBook() {
        val reader = openBook("float.txt").get()
        // Overlay permission is granted first, so minimising can leave the floating view on the
        // browser activity.
        ShadowSettings.setCanDrawOverlays(true)
        tapText(app.getString(R.string.minimize), reader.window.decorView)
        val main = AppUtils.browserActivity!!
        // A click on the floating button must start the reader again, with the same File in its
        // "file" extra.
        main.floatingView!!.performClick()
        idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(TxtEpubReaderActivity::class.java.name, next.component?.className)
        assertEquals(File(downloadFolder, "float.txt"), next.getSerializableExtra("file"))
    }

    @Test
    fun theReaderSettingsButtonOpensItsSettingsWhereASwitchIsSaved() {
        val reader = openBook("settings.txt").get()
        tapText(app.getString(R.string.setting), reader.window.decorView)
        val config = Robolectric.buildActivity(BookConfigActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        idle()
        // Finds the label's TextView, then climbs through parents until one contains a
        // CompoundButton, so the switch is found however the row nests it.
        var row = views(config.window.decorView).first { (it as? android.widget.TextView)?.text == app.getString(R.string.both_sides_next_page) }
        while (views(row).none { it is android.widget.CompoundButton }) row = row.parent as View
        views(row).filterIsInstance<android.widget.CompoundButton>().first().performClick()
        // The click alone must store bookBothNextPage as true, with no confirm step.
        assertTrue(AppUtils.prefs().getBoolean("bookBothNextPage", false))
    }

    @Test
    fun traditionalTitlesShowSimplifiedOnceTheSettingAsks() {
        // Two chapters with Traditional-script headings and bodies. After the script setting is
        // changed, the index sheet should list both titles in Simplified characters.
        val reader = openBook("trad.txt", "第一章 愛書\n" + "書".repeat(200) + "\n\n第二章 電腦\n" + "電".repeat(200)).get()
        AppUtils.isChineseLanguage = true // the device's language, which App reads at its start
        tapText(app.getString(R.string.setting), reader.window.decorView)
        val config = Robolectric.buildActivity(BookConfigActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        idle()
        // The settings lists are laid out so their rows exist before the script option is tapped
        // by its text. The second tap picks Simplified Chinese in the dialog that opens.
        views(config.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().forEach { layOut(it) }
        tapText("简繁体", config.window.decorView)
        tapText("简体中文")
        tapText(app.getString(R.string.index), reader.window.decorView)
        val sheet = reader.supportFragmentManager.findFragmentByTag("BookIndex") as ChapterSearchDialog
        layOut(sheet.recyclerView)
        val shown = views(sheet.recyclerView).mapNotNull { (it as? android.widget.TextView)?.text?.toString() }
        assertTrue(shown.toString(), shown.any { it.contains("爱书") } && shown.any { it.contains("电脑") })
    }

    @Test
    fun anEpubWhoseLongChapterHoldsARelativeImageOpensWithItsTextAndImage() {
        val book = File(downloadFolder, "pictures.epub")
        // The EPUB is built by hand. content.opf lists one chapter, whose XHTML starts with an
        // image given by a path relative to the chapter, followed by a paragraph of 1000 repeated
        // sentences.
        ZipOutputStream(book.outputStream()).use { zip ->
            mapOf(
                "content.opf" to """<package><metadata><dc:title>Pictures</dc:title></metadata><manifest><item id="c1" href="text/c1.xhtml"/></manifest><spine><itemref idref="c1"/></spine></package>""",
                "text/c1.xhtml" to "<html><body><img src=\"images/a.jpg\"/><p>" + "Words of the long part. ".repeat(1000) + "</p></body></html>",
                "text/images/a.jpg" to "not really a jpeg",
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        val files = openDownloadFolder()
        // No chooser dialog is answered here, so the next started intent is the reader's.
        files.fileFragment.row(book.name).contentView.performClick() // an .epub goes straight to the reader
        idle()
        val reader = Robolectric.buildActivity(TxtEpubReaderActivity::class.java, shadowOf(files).nextStartedActivity).setup().loaded()
        val chapters = reader.bookRecord!!.chapters
        // The single spine item's title is the book title with a counter, Pictures-1.
        assertEquals("Pictures-1", chapters.firstOrNull()?.title)
        val pages = reader.getChapterPages(chapters[0])
        // getChapterPages returns mixed items. The image, resolved against text/c1.xhtml, is a
        // File under a folder named after the book, and the text follows as the next page.
        assertEquals(File(downloadFolder, "pictures/text/images/a.jpg"), pages[0])
        assertTrue(pages[1].toString().startsWith("Words of the long part."))
    }
}
