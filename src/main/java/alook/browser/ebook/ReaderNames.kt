package alook.browser.ebook

import alook.browser.ebook.model.TxtEpubRecord
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.tabs.PageChangeListener

// The reader's pieces under the names TxtEpubReaderActivity and its sheet use.

typealias ReaderViewPager = VerticalViewPager
typealias BookParseRunnable = BookLoadTask
typealias BackButtonClickListener = MenuClickListener
typealias MinimizeClickListener = ActivityActionClickListener
typealias IndexClickListener = BookIndexClickListener
typealias NextChapterClickListener = ChapterNavClickListener
typealias PageClickListener = ViewDispatchClickListener
typealias PageTextClickListener = CloseMenuClickListener
typealias PageImageClickListener = MultiActionClickListener
typealias ImageLongClickListener = PageLongClickListener
typealias ImageMenuClickListener = ChooseImageActionListener
typealias ClockUpdateRunnable = BatteryTimeUpdater
typealias ToolbarFadeUpdateListener = MultiAnimatorListener
typealias ToolbarShowUpdateListener = ToolbarFadeListener
typealias HideToolbarListener = ToolbarHideListener
typealias PageScrollListener = ReaderPageUpdater
typealias AddToLibraryClickListener = AddToShelfClickAction
typealias SkipAddToLibraryClickListener = ReaderCloseAction
typealias RefreshAfterLayout = ReaderRestoreAction
typealias CenterHintAlert = HintDialogBuilder
typealias SortOrderClickListener = SortToggleClickListener

fun VerticalViewPager.setVertical(vertical: Boolean) {
    this.vertical = vertical
}

/** The page-change listener's callback: the page selected. */
var PageChangeListener.callback: ((Int) -> Unit)?
    get() = pageSelectedCallback
    set(value) {
        pageSelectedCallback = value
    }

fun ViewPager.addOnPageChangeListener(listener: PageChangeListener) = addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) = listener.onPageSelected(position)
    override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
})

fun extractChapterContent(record: TxtEpubRecord, index: Int): ArrayList<Any> = ChapterTextExtractor.extractChapterContent(record, index)

/** A page's length in the reading position: its characters, or 1 for an image. */
fun getContentLength(item: Any): Int = ChapterTextExtractor.contentLength(item)

fun String.applyQuoteSpacing(view: TextView): CharSequence = ParagraphSpacing.applyParagraphSpacing(this, view)

/** The reader settings as the reader reads them. */
object ReadModes {
    /** The page style: 1 pages without animation, 2 continuous scroll, 3 horizontal pages, 4 vertical pages. */
    fun current(): Int = BookSettings.getPageStyle()

    fun fontFamily(): String = BookSettings.getFontFamily()

    /** The background code now in effect (1 light ... 7 kraft paper; 6 in night mode). */
    fun theme(): Int = BookSettings.getEffectiveBackground()

    /** The simplified/traditional conversion code for titles. */
    fun title(): Int = BookSettings.getAutoConvertMode()
}
