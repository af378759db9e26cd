/*
 * Runs the full-screen reader for a book file. onCreate builds every view in code and starts a
 * background thread running BookParseRunnable; once a record is stored (RecordLoadedCallback does
 * this), refreshReader renders it in the paging ViewPager or in the ChapterRecyclerView scroll
 * reader, depending on readMode. getChapterPages produces pages lazily by fitting chapter text
 * into the hidden bookCalculateTextView, and caches them on each chapter; reloadLayout clears that
 * cache whenever margins, fonts or mode change. The position lives in bookRecord as readChapter,
 * readPage and readOffset, which seekToPosition, saveReadPosition, refreshReader and onPause keep
 * consistent; onPause also writes the record to disk.
 */
package alook.browser.ebook

import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.ButtonStyles
import alook.browser.DarkTheme
import alook.browser.DrawableLayers
import alook.browser.FloatingReaderClickListener
import alook.browser.PreviousChapterClickListener
import alook.browser.R
import alook.browser.SettingsClickListener
import alook.browser.UiUtils
import alook.browser.VideoSizeChangeEvent
import alook.browser.ViewUtils
import alook.browser.ebook.model.TxtEpubChapter
import alook.browser.ebook.model.TxtEpubRecord
import alook.browser.mapToTheme
import alook.browser.md5Hex
import alook.browser.widget.BatteryView
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.BatteryManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import org.jetbrains.anko.dip
import common.EpubProgressEvent
import org.greenrobot.eventbus.Subscribe
import android.util.helpers.ImageButtonFactory
import helpers.TextButtons
import helpers.TextStyles
import helpers.extractTitle
import library.BookLibrary
import org.chromium.content.browser.LauncherThread
import pagination.splitPages
import app.tabs.PageChangeListener
import paths.PathDecoder
import theme.Colors
import ui.Alerts
import app.ui.FloatingDragView
import ui.HeaderToolbar
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import com.kaopiz.kprogresshud.SpinView

class TxtEpubReaderActivity : BaseBrowserActivity() {
    lateinit var viewPager: ReaderViewPager
    lateinit var scrollReader: ChapterRecyclerView
    lateinit var headerToolbar: HeaderToolbar
    lateinit var footerToolbar: _RelativeLayout
    lateinit var titleTextView: TextView
    lateinit var timeTextView: TextView
    lateinit var batteryView: BatteryView
    lateinit var batteryPercentTextView: TextView
    lateinit var loadingView: SpinView
    @JvmField
    var bookRecord: TxtEpubRecord? = null
    /**
     * Hidden view used only to measure how much text fits on one page; its padding and text style
     * must match the visible pages or the split will not match what is drawn.
     */
    lateinit var bookCalculateTextView: EbookPageView
    lateinit var parseThread: Thread
    /**
     * Text-area bounds captured by the measuring view's firstLayoutCallback; getChapterPages lays
     * the measuring view out at exactly these bounds for every page it cuts.
     */
    var textLeft = 0
    var textTop = 0
    var textRight = 0
    var textBottom = 0
    lateinit var pageBackground: Drawable
    /**
     * The one toolbar fade in progress; showBars and hideSystemBars each cancel it before starting
     * a new one, so at most one fade drives the toolbars at a time.
     */
    var coverAnimator: ValueAnimator? = null
    /**
     * Starts true. hideSystemBars acts only while it is true, showBars returns at once while it is
     * true, and both tap handlers send every tap to hideSystemBars while it is true.
     */
    var uiHidden = true
    /**
     * Top and bottom content insets, computed in onCreate and again in reloadLayout; they pad both
     * the measuring view and every pager page, so pagination and display use the same text area.
     */
    var contentTopMargin = 0
    var contentBottomMargin = 0
    @JvmField
    var touchX = 0f
    @JvmField
    var touchY = 0f
    /**
     * Height of the browser's video area in dp; it is added to the top inset, so onVideoSizeChange
     * reloads the layout when it changes.
     */
    var videoSize = 0
    /**
     * Set true by RecordLoadedCallback right after it stores the record; isParseFailed requires
     * it.
     */
    var loaded = false
    lateinit var ebookFile: File
    /**
     * Mode from ReadModes: 2 selects the scroll reader, 4 makes the pager vertical, and 1 makes
     * page turns in goNextPage and goPrevPage jump without smooth scrolling.
     */
    var readMode = ReadModes.current()
    var touchListener = TouchPositionListener(this)
    /**
     * Refreshes the clock every second by reposting itself on the same handler; the loop ends only
     * when onDestroy removes it from that handler.
     */
    val timeUpdater =
        object : Runnable {
            override fun run() {
                updateClock()
                LauncherThread.b.postDelayed(this, 1000L)
            }
        }

    /**
     * Fades the toolbars from 1 to 0 over 300 ms, with HideToolbarListener attached for the end,
     * but only while uiHidden is true and the parse has not failed. A running fade is cancelled
     * first so the two do not overlap.
     */
    fun hideSystemBars(reader: TxtEpubReaderActivity) {
        if (reader.uiHidden && !reader.isParseFailed()) {
            reader.window.decorView.systemUiVisibility = 5894
            reader.coverAnimator?.cancel()
            reader.coverAnimator = ValueAnimator.ofFloat(1f, 0f)
            reader.coverAnimator?.duration = 300L
            reader.coverAnimator?.addUpdateListener(ToolbarFadeUpdateListener(reader, 0))
            reader.coverAnimator?.addListener(HideToolbarListener(reader))
            reader.coverAnimator?.start()
        }
    }

    /**
     * Lets the add-to-library dialog listeners leave the reader without passing through the
     * library check in handleBackPressed again.
     */
    fun callSuperHandleBackPressed() {
        super.handleBackPressed()
    }

    /**
     * Offers save or send for an image; ImageMenuClickListener gets the chosen index, 0 for save
     * and 1 for send, in the order of this array.
     */
    fun showSaveImageDialog(file: File) {
        val builder = DarkTheme.alertBuilder(this, true)
        builder.setTitle(file.name)
        builder.setItems(
            arrayOf<CharSequence>(getString(R.string.save_to_pictures), getString(R.string.send)),
            ImageMenuClickListener(this, file)
        )
        builder.create().show()
    }

    /**
     * Applies the user's font size, family, line spacing, weight and theme colour to a text view.
     * The same method styles the measuring view, the pager pages and the scroll reader, so all
     * three break lines alike.
     */
    fun updateTextViewTheme(view: TextView) {
        view.textSize = AppUtils.prefs().getInt("bookFontSize", 19).toFloat()
        val fontFamily = ReadModes.fontFamily()
        // An empty family name passes null, which gives the default typeface.
        view.typeface = Typeface.create(if (fontFamily.isEmpty()) null else fontFamily, Typeface.NORMAL)
        // Older setting: only when bookLineHeight was never saved but bookLineSpace was, the old
        // extra spacing in dp is used; for example 18 at density 3 adds 54 px per line.
        if (!AppUtils.prefs().contains("bookLineHeight") && AppUtils.prefs().contains("bookLineSpace")) {
            val spacing = AppUtils.prefs().getInt("bookLineSpace", 18)
            view.setLineSpacing(spacing * view.resources.displayMetrics.density, 1.0f)
        } else {
            // Otherwise the multiplier is bookLineHeight / 10, defaulting to 15 (1.5x) on screens
            // up to 667 dp tall and 18 (1.8x) on taller ones.
            val screenDp = UiUtils.screenHeight() / UiUtils.density()
            val lineHeight = AppUtils.prefs().getInt("bookLineHeight", if (screenDp <= 667f) 15 else 18)
            view.setLineSpacing(0f, lineHeight / 10f)
        }
        // Medium weight applies only to the built-in font; every other case resets the paint to
        // plain fill with zero stroke, which clears a medium weight left on a restyled view.
        if (AppUtils.prefs().getBoolean("bookMediumFont", false) && ReadModes.fontFamily().isEmpty()) {
            ViewUtils.applyMediumFont(view)
        } else {
            view.paint.style = Paint.Style.FILL
            view.paint.strokeWidth = 0f
        }
        // Text colour follows the mapped theme, with a shared colour for every unlisted theme.
        view.setTextColor(
            when (ReadModes.theme().mapToTheme()) {
                0 -> -15000805
                4 -> -4408132
                5 -> -7960954
                else -> -13421773
            }
        )
    }

    /**
     * Shows or hides the clock, battery icon and percent together per bookDisplayTime; they are
     * dimmed to 0.62 alpha in night mode or theme 6, and fully opaque otherwise.
     */
    fun updateInfoVisibility() {
        val alpha = if (!DarkTheme.isNightMode && ReadModes.theme() != 6) 1.0f else 0.62f
        for (view in arrayOf<View>(timeTextView, batteryPercentTextView, batteryView)) {
            ViewUtils.setVisible(view, AppUtils.prefs().getBoolean("bookDisplayTime", true))
            view.alpha = alpha
        }
    }

    /**
     * A null argument falls back to the book name, and to an empty string with no record;
     * extractTitle then formats the result per ReadModes.title().
     */
    fun setTitleText(text: String?) {
        val formatFlag = ReadModes.title()
        val finalText = text ?: (bookRecord?.bookName ?: "")
        titleTextView.text = extractTitle(formatFlag, finalText)
    }

    /**
     * For a book with chapters that has no library entry with the same file path, asks whether to
     * add it and leaves the exit to the dialog's listeners. With no record, zero chapters or an
     * existing entry it leaves at once.
     */
    override fun handleBackPressed() {
        val em = bookRecord
        if (em != null && em.chapterCount != 0) {
            // 检查书籍是否在书库中
            val filePath = em.filePath
            // Linear search by file path; -1 after the loop means no library book matched.
            var bookIndex = -1
            for ((i, book) in BookLibrary.books().withIndex()) {
                if (book.filePath == filePath) {
                    bookIndex = i
                    break
                }
            }
            if (bookIndex == -1) {
                Alerts.showAlert(
                    this,
                    R.string.would_you_like_to_add_this_book_to_library_,
                    R.string.add_to_library
                ) {
                    positiveButton(android.R.string.ok, AddToLibraryClickListener(this@TxtEpubReaderActivity))
                    negativeButton(android.R.string.cancel, SkipAddToLibraryClickListener(this@TxtEpubReaderActivity))
                }
                // Return without leaving; the dialog's listeners continue from here.
                return
            }
            super.handleBackPressed()
        } else {
            super.handleBackPressed()
        }
    }

    /**
     * Copies the scroll reader's chapter and offset into the record, only in scroll mode. The
     * isInitialized check covers calls before onCreate built the view; a null position leaves the
     * record unchanged.
     */
    fun saveReadPosition() {
        if (isScrollMode() && ::scrollReader.isInitialized) {
            val position = scrollReader.currentPosition() ?: return
            bookRecord?.readChapter = position.first
            bookRecord?.readOffset = position.second
        }
    }

    /**
     * Returns a chapter's pages in order, text strings and other items, building and caching them
     * on first use. Each text block is fitted page by page: put the remaining text on the
     * measuring view, lay it out at the stored bounds, cut charNum characters, repeat with the
     * rest. Example: 2500 characters with charNum 1000 each time give pages of 1000, 1000 and 500.
     */
    fun getChapterPages(chapter: TxtEpubChapter): ArrayList<Any> {
        // With no record the result is an empty list, and nothing is cached.
        val record = bookRecord ?: return arrayListOf()
        if (chapter.pages == null) {
            // Content is looked up by the chapter's index in record.chapters, so the chapter
            // object must be one from that list.
            val contentList = extractChapterContent(record, record.chapters.indexOf(chapter))
            val splitPages = ArrayList<Any>()
            for (item in contentList) {
                if (item is String) {
                    val text = item
                    val pageList = ArrayList<Any>()
                    // An empty string adds no page.
                    if (text.isNotEmpty()) {
                        var remaining: String = text
                        while (true) {
                            // The same quote-spacing transform as the displayed pages, so the
                            // measured text matches the drawn text.
                            bookCalculateTextView.text = remaining.applyQuoteSpacing(bookCalculateTextView)
                            // Lays out directly at the stored bounds rather than waiting for a
                            // layout pass, so charNum is read right after.
                            bookCalculateTextView.layout(textLeft, textTop, textRight, textBottom)
                            val charNum = bookCalculateTextView.charNum
                            // A charNum of 0, or one covering all the remaining text, ends the
                            // loop with the rest as the last page, so the loop ends even when
                            // nothing fits.
                            if (charNum > 0 && charNum < remaining.length) {
                                pageList.add(remaining.substring(0, charNum))
                                remaining = remaining.substring(charNum)
                            } else {
                                pageList.add(remaining)
                                break
                            }
                        }
                    }
                    splitPages.addAll(pageList)
                } else {
                    // Non-text items, such as the image files shown by the adapter, take a whole
                    // page each.
                    splitPages.add(item)
                }
            }
            chapter.pages = splitPages
        }
        // A chapter that produced no pages falls back to pages split from its title.
        if (chapter.pages.isNullOrEmpty()) {
            chapter.pages = chapter.title.splitPages()
        }
        return chapter.pages!!
    }

    fun isScrollMode(): Boolean {
        return readMode == 2
    }

    /**
     * Horizontal text margin in px. Non-large screens use the app default. Large screens start
     * from 27 dp, or, when the width in dp minus twice that minimum exceeds 900, centre a 900 dp
     * column: a 1200 dp screen gives (1200 - 900) / 2 = 150 dp.
     */
    fun getSideMargin(): Int {
        if (!AppUtils.isLargeScreen) {
            return UiUtils.defaultSideMargin
        }
        val minMargin = this.dip(27)
        val screenDp = UiUtils.screenWidth() / UiUtils.density()
        val defaultMargin =
            if (screenDp - minMargin * 2 > 900f) {
                UiUtils.roundDpToPx((screenDp - 900) / 2)
            } else {
                minMargin
            }
        // bookSideMargin is a percentage, 100 by default; 80 with a 150 px margin gives 80 * 150 /
        // 100 = 120 px, with integer division.
        val factor = AppUtils.prefs().getInt("bookSideMargin", 100)
        return factor * defaultMargin / 100
    }

    /**
     * Moves to the start of a chapter, or only shows a toast when the index lies past either end.
     * Resetting readOffset to 0 makes refreshReader land on page 0.
     */
    fun jumpToChapter(index: Int) {
        val record = bookRecord ?: return
        if (index >= record.chapterCount) {
            ViewUtils.toast(this, R.string.book_end_hint)
            return
        }
        if (index < 0) {
            ViewUtils.toast(this, R.string.book_start_hint)
            return
        }
        record.readChapter = index
        record.readPage = 0
        record.readOffset = 0
        refreshReader()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Opens the floating reader only for request 10213 and only if overlay permission is now
        // granted.
        if (requestCode == 10213 && Settings.canDrawOverlays(this)) {
            showFloatingWindow()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-arms the measuring view's firstLayout flag, then reloads everything that depends on
        // screen size.
        bookCalculateTextView.firstLayout = true
        reloadLayout()
    }

    /**
     * Builds the view tree in code, in drawing order: measuring view, pager, scroll reader, clock
     * and battery widgets, header, footer, spinner. Then it starts the clock, schedules the first
     * bar hide, registers for events and starts the parse thread last, once every view that
     * RecordLoadedCallback touches exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = 5890
        UiUtils.setLightNavigationBar(window, false)
        // The file extra is required; a missing extra makes this cast throw.
        ebookFile = intent.getSerializableExtra("file") as File
        loadPageBackground()
        val activity = AppUtils.browserActivity
        // The video offset is 0 when no browser activity exists.
        videoSize = activity?.getVideoOffsetHeight() ?: 0
        // The video height is in dp and is added to the status bar height and the fixed reader
        // inset.
        contentTopMargin = ViewUtils.statusBarHeight(this) + UiUtils.readerTopExtra + UiUtils.dpToPx(videoSize)
        // With bookBottomBlank on, the bottom inset is two toolbar heights plus an extra;
        // otherwise it is one toolbar height.
        contentBottomMargin =
            if (AppUtils.prefs().getBoolean("bookBottomBlank", true)) {
                UiUtils.toolbarHeight * 2 + UiUtils.readerBottomExtra
            } else {
                UiUtils.toolbarHeight
            }
        val rootLayout = _FrameLayout(AnkoInternals.wrapContextIfNeeded(this, 0))

        val calculateView = EbookPageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        // Never shown; it only measures.
        ViewUtils.setVisible(calculateView, false)
        // Keeps the text-area bounds that getChapterPages uses when it lays this view out for each
        // page.
        calculateView.firstLayoutCallback = { left, top, right, bottom ->
            textLeft = left
            textTop = top
            textRight = right
            textBottom = bottom
        }
        val margin = getSideMargin()
        // Same padding as the pager pages, so a measured page fits a displayed one.
        calculateView.setPadding(margin, contentTopMargin, margin, contentBottomMargin)
        updateTextViewTheme(calculateView)
        AnkoInternals.addView(rootLayout, calculateView)
        calculateView.layoutParams = FrameLayout.LayoutParams(-1, -1)
        bookCalculateTextView = calculateView

        val pager = ReaderViewPager(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        pager.id = R.id.book_reader_viewpager
        pager.adapter = ReaderPagerAdapter()
        val pageChangeListener = PageChangeListener()
        pageChangeListener.callback = PageScrollListener(this)
        pager.addOnPageChangeListener(pageChangeListener)
        AnkoInternals.addView(rootLayout, pager)
        pager.layoutParams = FrameLayout.LayoutParams(-1, -1)
        viewPager = pager

        val reader = ChapterRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        ViewUtils.setGone(reader, true)
        // In scroll mode, stores the visible position and retitles only when the chapter changes,
        // not on every scroll step.
        reader.onPositionChanged = { chapterIndex, offset ->
            if (isScrollMode()) {
                val needUpdateTitle = bookRecord?.readChapter != chapterIndex
                bookRecord?.readChapter = chapterIndex
                bookRecord?.readOffset = offset
                if (needUpdateTitle) {
                    setTitleText(bookRecord?.chapters?.get(chapterIndex)?.title)
                }
            }
        }
        // While uiHidden is true, every tap goes to hideSystemBars. Otherwise the height is split
        // in thirds: the middle third shows the bars, the top third goes back and the rest goes
        // forward. With height 1800: y=500 goes back, 900 shows the bars, 1300 goes forward.
        reader.onTap = { _, tapY ->
            if (uiHidden) {
                hideSystemBars(this@TxtEpubReaderActivity)
            } else if (tapY > reader.height / 3 && tapY < reader.height * 2 / 3) {
                showBars()
            } else {
                if (tapY < (reader.height / 3).toFloat()) {
                    goPrevPage()
                } else {
                    goNextPage()
                }
            }
        }
        // Any drag starts hiding the bars.
        reader.onDrag = { hideSystemBars(this@TxtEpubReaderActivity) }
        reader.onImageLongPress = { imageFile ->
            showSaveImageDialog(imageFile)
        }
        AnkoInternals.addView(rootLayout, reader)
        // The top inset matches the pages; the bottom leaves 28 dp for the clock row only when
        // that row is shown.
        reader.layoutParams =
            FrameLayout.LayoutParams(-1, -1).apply {
                topMargin = contentTopMargin
                bottomMargin =
                    if (AppUtils.prefs().getBoolean("bookDisplayTime", true)) {
                        UiUtils.dpToPx(28)
                    } else {
                        0
                    }
            }
        scrollReader = reader

        val infoMargin = UiUtils.dpToPx(18)
        val timeView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        ViewUtils.setTextSizeSp(timeView, 12f)
        timeView.setTextColor(-7169376)
        ViewUtils.applyMediumFont(timeView)
        AnkoInternals.addView(rootLayout, timeView)
        val smallMargin = UiUtils.smallMargin
        timeView.layoutParams =
            FrameLayout.LayoutParams(-2, -2).apply {
                gravity = 83
                bottomMargin = smallMargin
                leftMargin = infoMargin
            }
        timeTextView = timeView

        val battery = BatteryView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        AnkoInternals.addView(rootLayout, battery)
        battery.layoutParams =
            FrameLayout.LayoutParams(UiUtils.dpToPx(21), UiUtils.dpToPx(10)).apply {
                gravity = 85
                bottomMargin = UiUtils.dpToPx(11)
                rightMargin = infoMargin
            }
        batteryView = battery

        val percentView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        ViewUtils.setTextSizeSp(percentView, 12f)
        percentView.setTextColor(-7169376)
        ViewUtils.applyMediumFont(percentView)
        AnkoInternals.addView(rootLayout, percentView)
        percentView.layoutParams =
            FrameLayout.LayoutParams(-2, -2).apply {
                gravity = 85
                bottomMargin = smallMargin
                // The percent text sits 23 dp further from the right edge than the 21 dp-wide
                // battery icon, so the two do not overlap.
                rightMargin = UiUtils.dpToPx(23) + infoMargin
            }
        batteryPercentTextView = percentView
        // The nullable field points to the same view.
        batteryPercentView = percentView
        // Visibility must be set before updateClock, which does nothing while the time view is
        // hidden.
        updateInfoVisibility()
        updateClock()

        val header = HeaderToolbar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0), false, false)
        val backButton = ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null, R.drawable.ic_action_back)
        val backDrawable = backButton.drawable
        val size = backButton.dip(40)
        // Wraps the back icon in a one-layer LayerDrawable sized through DrawableLayers with 40 dp
        // and the smaller of the icon's width and 40 dp.
        val layeredDrawable = LayerDrawable(arrayOf(backDrawable))
        DrawableLayers.setLayerSize(
            backDrawable,
            size,
            layeredDrawable,
            0,
            Math.min(backDrawable.intrinsicWidth, size)
        )
        layeredDrawable.setLayerGravity(0, 17)
        backButton.setImageDrawable(layeredDrawable)
        backButton.scaleType = ImageView.ScaleType.CENTER
        backButton.imageTintList =
            Colors.colorStateList(Colors.pressedTextColor, Colors.textColor, Colors.disabledTextColor)
        val buttonMinWidth = UiUtils.buttonMinWidth
        backButton.minimumWidth = buttonMinWidth
        ViewUtils.setSelectableBackground(backButton)
        backButton.setPadding(0, 0, 0, 0)
        backButton.setOnClickListener(BackButtonClickListener(0, this))
        AnkoInternals.addView(header, backButton)
        backButton.layoutParams =
            FrameLayout.LayoutParams(UiUtils.toolbarHeight, UiUtils.toolbarHeight).apply {
                marginStart = smallMargin
                gravity = 80
            }

        val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null)
        titleView.text = ""
        TextStyles.style(titleView, Colors.textColor, 17f, 1)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = 17
        AnkoInternals.addView(header, titleView)
        titleView.layoutParams =
            FrameLayout.LayoutParams(-1, UiUtils.toolbarHeight).apply {
                gravity = 80
                // 80 dp margins on both sides keep a long title clear of the back and minimize
                // buttons; overflow is ellipsized at the end.
                setMargins(header.context.dip(80), 0, header.context.dip(80), 0)
            }
        titleTextView = titleView

        val minimizeText = AppUtils.context().getString(R.string.minimize)
        val minimizeButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null)
        minimizeButton.text = minimizeText
        TextButtons.style(minimizeButton, 17, 15f, true)
        // The value returned by applyTextButton becomes the start padding; the end padding is a
        // fixed 12 dp.
        val minimizePaddingStart =
            ButtonStyles.applyTextButton(
                Colors.pressedTextColor,
                Colors.textColor,
                Colors.disabledTextColor,
                minimizeButton,
                buttonMinWidth,
                "context",
                12
            )
        minimizeButton.setPadding(minimizePaddingStart, 0, minimizeButton.context.dip(12), 0)
        ViewUtils.setSelectableBackground(minimizeButton)
        minimizeButton.setOnClickListener(MinimizeClickListener(this, 0))
        AnkoInternals.addView(header, minimizeButton)
        minimizeButton.layoutParams =
            FrameLayout.LayoutParams(-2, UiUtils.toolbarHeight).apply {
                marginEnd = smallMargin
                gravity = 8388693
            }
        AnkoInternals.addView(rootLayout, header)
        header.layoutParams =
            FrameLayout.LayoutParams(-1, ViewUtils.statusBarHeight(this) + UiUtils.toolbarHeight)
        headerToolbar = header

        // The footer places its buttons by view id: index at the start, previous chapter after
        // index, settings at the end, next chapter just before settings.
        val footer = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        footer.setBackgroundColor(Colors.toolbarBackgroundColor)

        val indexText = AppUtils.context().getString(R.string.index)
        val indexButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(footer), 0), null)
        indexButton.text = indexText
        TextButtons.style(indexButton, 17, 15f, true)
        val indexPaddingStart =
            ButtonStyles.applyTextButton(
                Colors.pressedTextColor,
                Colors.textColor,
                Colors.disabledTextColor,
                indexButton,
                buttonMinWidth,
                "context",
                12
            )
        indexButton.setPadding(indexPaddingStart, 0, indexButton.context.dip(12), 0)
        ViewUtils.setSelectableBackground(indexButton)
        indexButton.id = R.id.book_reader_bottom_index
        indexButton.setOnClickListener(IndexClickListener(this, 0))
        AnkoInternals.addView(footer, indexButton)
        indexButton.layoutParams =
            RelativeLayout.LayoutParams(-2, -1).apply {
                marginStart = smallMargin
            }

        val previousText = AppUtils.context().getString(R.string.previous_chapter)
        val previousButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(footer), 0), null)
        previousButton.text = previousText
        TextButtons.style(previousButton, 17, 15f, true)
        val previousPaddingStart =
            ButtonStyles.applyTextButton(
                Colors.pressedTextColor,
                Colors.textColor,
                Colors.disabledTextColor,
                previousButton,
                buttonMinWidth,
                "context",
                12
            )
        previousButton.setPadding(previousPaddingStart, 0, previousButton.context.dip(12), 0)
        ViewUtils.setSelectableBackground(previousButton)
        previousButton.setOnClickListener(PreviousChapterClickListener(this, 1))
        AnkoInternals.addView(footer, previousButton)
        previousButton.layoutParams =
            RelativeLayout.LayoutParams(-2, -1).apply {
                addRule(RelativeLayout.END_OF, R.id.book_reader_bottom_index)
            }

        val settingsText = AppUtils.context().getString(R.string.setting)
        val settingsButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(footer), 0), null)
        settingsButton.text = settingsText
        TextButtons.style(settingsButton, 17, 15f, true)
        val settingsPaddingStart =
            ButtonStyles.applyTextButton(
                Colors.pressedTextColor,
                Colors.textColor,
                Colors.disabledTextColor,
                settingsButton,
                buttonMinWidth,
                "context",
                12
            )
        settingsButton.setPadding(settingsPaddingStart, 0, settingsButton.context.dip(12), 0)
        ViewUtils.setSelectableBackground(settingsButton)
        settingsButton.id = R.id.book_reader_bottom_settings
        settingsButton.setOnClickListener(SettingsClickListener(this, 1))
        AnkoInternals.addView(footer, settingsButton)
        settingsButton.layoutParams =
            RelativeLayout.LayoutParams(-2, -1).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                marginEnd = smallMargin
            }

        val nextText = AppUtils.context().getString(R.string.next_chapter)
        val nextButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(footer), 0), null)
        nextButton.text = nextText
        TextButtons.style(nextButton, 17, 15f, true)
        val nextPaddingStart =
            ButtonStyles.applyTextButton(
                Colors.pressedTextColor,
                Colors.textColor,
                Colors.disabledTextColor,
                nextButton,
                buttonMinWidth,
                "context",
                12
            )
        nextButton.setPadding(nextPaddingStart, 0, nextButton.context.dip(12), 0)
        ViewUtils.setSelectableBackground(nextButton)
        nextButton.setOnClickListener(NextChapterClickListener(0, this))
        AnkoInternals.addView(footer, nextButton)
        nextButton.layoutParams =
            RelativeLayout.LayoutParams(-2, -1).apply {
                addRule(RelativeLayout.START_OF, R.id.book_reader_bottom_settings)
            }

        val divider = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(footer), 0))
        divider.setBackgroundColor(Colors.separatorColor)
        AnkoInternals.addView(footer, divider)
        // A divider one pixel high across the full width.
        val dividerParams = RelativeLayout.LayoutParams(-1, 1)
        footer.setGravity(48)
        divider.layoutParams = dividerParams
        AnkoInternals.addView(rootLayout, footer)
        footer.layoutParams =
            FrameLayout.LayoutParams(-1, UiUtils.toolbarHeight).apply {
                gravity = 80
            }
        footerToolbar = footer

        val loading = SpinView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rootLayout), 0))
        AnkoInternals.addView(rootLayout, loading)
        loading.layoutParams =
            FrameLayout.LayoutParams(
                rootLayout.context.dip(31),
                rootLayout.context.dip(31)
            ).apply {
                gravity = 17
                bottomMargin = contentBottomMargin
            }
        loadingView = loading
        AnkoInternals.addView(this, rootLayout)
        // Also stores the root in the base class's rootView, which getRootContainer and
        // refreshReader read.
        baseRootLayout = rootLayout
        // 1_073_741_823 is Int.MAX_VALUE / 2, the middle of the adapter's count, so pages can be
        // turned either way for a very long time; instantiateItem compares positions only with
        // currentItem.
        viewPager.setCurrentItem(1_073_741_823, false)
        // First tick after one second; the runnable reposts itself from then on.
        LauncherThread.b.postDelayed(timeUpdater, 1000L)
        // Hides the bars 70 ms after creation, after the views are attached.
        UiUtils.postDelayed(70L) { hideSystemBars(this@TxtEpubReaderActivity) }
        AppUtils.eventBus().register(this@TxtEpubReaderActivity)
        // The parser gets only a weak reference, so it does not keep a closed reader alive.
        val actPref = WeakReference(this@TxtEpubReaderActivity)
        parseThread = Thread(BookParseRunnable(this, actPref))
        parseThread.start()
    }

    /**
     * Stops the clock loop and event delivery and drops the fade animator; the parse thread is
     * interrupted earlier, in onStop.
     */
    override fun onDestroy() {
        super.onDestroy()
        LauncherThread.b.removeCallbacks(timeUpdater)
        AppUtils.eventBus().unregister(this@TxtEpubReaderActivity)
        if (coverAnimator?.isRunning == true) {
            coverAnimator?.cancel()
        }
        coverAnimator = null
    }

    @Subscribe
    fun onEpubExtractionProgress(event: EpubProgressEvent) {
        val loadingMsg = getString(R.string.loading___) + event.progress + "%"
        val pageCount = viewPager.childCount
        for (i in 0 until pageCount) {
            val pageView = viewPager.getChildAt(i)
            if (pageView is ChapterPageView) {
                (pageView.getChildAt(0) as? TextView)?.text = loadingMsg
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With volume paging on, volume key presses are consumed here so the volume does not
        // change; the page turn happens in onKeyUp.
        return if (
            AppUtils.prefs().getBoolean("bookVolumePage", false) &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        ) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * With bookVolumePage on, volume up turns back and volume down turns forward; other keys and
     * the setting off go to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (AppUtils.prefs().getBoolean("bookVolumePage", false)) {
            return when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    goPrevPage()
                    true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    goNextPage()
                    true
                }
                else -> super.onKeyUp(keyCode, event)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Saves the position and writes the whole record to disk. The scroll is stopped first so the
     * saved position is final; a failed parse or no record saves nothing.
     */
    override fun onPause() {
        super.onPause()
        scrollReader.stopScroll()
        if (isParseFailed()) {
            return
        }
        val record = bookRecord ?: return
        saveReadPosition()
        // Derives readPage from readOffset by adding page lengths, a string counting its length
        // and any other item 1, until the offset falls inside. Pages of 1000 and 800 characters
        // with offset 1200 give page 1; an offset past the end maps to the last page.
        if (record.chapterCount > 0 && record.readOffset != null) {
            val chapter = record.chapters[record.readChapter]
            val pages = getChapterPages(chapter)
            val currentOffset = record.readOffset!!
            var pageIndex = -1
            var length = 0
            for (p in pages.withIndex()) {
                val value = p.value
                length += if (value is String) value.length else 1
                if (currentOffset < length) {
                    pageIndex = p.index
                    break
                }
            }
            if (pageIndex == -1) {
                pageIndex = (pages.size - 1).coerceAtLeast(0)
            }
            record.readPage = pageIndex
        }
        // The file name is md5Hex of the file path under eBookRecords, so the same path always
        // maps to the same record file.
        val md5Name = md5Hex(record.filePath)
        val dataFile = File(File(AppUtils.appDataPath(), "eBookRecords"), "$md5Name.archive")
        ViewUtils.writeObjectToFile(dataFile, record)
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because onCreate already laid everything out; later resumes
        // reload the layout and, when uiHidden is false, set the same decor flags hideSystemBars
        // uses.
        if (!isFirstResume) {
            reloadLayout()
            if (!uiHidden) {
                window.decorView.systemUiVisibility = 5894
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Interrupts a parse that is still running when the reader stops.
        if (parseThread.isAlive) {
            parseThread.interrupt()
        }
    }

    @Subscribe
    fun onVideoSizeChange(event: VideoSizeChangeEvent) {
        val value = event.height
        // Repeats of the current height are ignored; a real change moves the top inset and
        // repaginates.
        if (value == videoSize) return
        videoSize = value
        reloadLayout()
    }

    fun isParseFailed(): Boolean {
        // True only after loading finished with a record of zero chapters; false while no record
        // is set.
        return loaded && bookRecord?.chapterCount == 0
    }

    /**
     * In paged mode, or with no chapters, steps the record's position forward: past a chapter's
     * last page it moves to page 0 of the next chapter. It stores the position with
     * seekToPosition, then advances the pager one item. At the book's last page it shows a toast
     * and the bars. In scroll mode it scrolls one page.
     */
    fun goNextPage() {
        val record = bookRecord ?: return
        if (!isScrollMode() || record.chapterCount <= 0) {
            var chapterIndex = record.readChapter
            var pageIndex = record.readPage
            // An out-of-range readChapter makes this a no-op.
            if (chapterIndex in 0 until record.chapterCount) {
                if (pageIndex >= record.chapters[chapterIndex].pageCount - 1) {
                    chapterIndex++
                    pageIndex = 0
                    if (chapterIndex >= record.chapterCount) {
                        ViewUtils.toast(this, R.string.book_end_hint)
                        showBars()
                        return
                    }
                } else {
                    pageIndex++
                }
                // Record first, then pager: the adapter builds the new current page from the
                // record's position.
                seekToPosition(chapterIndex, pageIndex)
                viewPager.setCurrentItem(
                    viewPager.currentItem + 1,
                    readMode != 1
                )
            }
            return
        }
        if (!scrollReader.scrollByPage(1, readMode != 1)) {
            ViewUtils.toast(this, R.string.book_end_hint)
            showBars()
        }
    }

    /**
     * Mirror of goNextPage: from page 0 it moves to the last page of the previous chapter,
     * paginating that chapter if needed; before chapter 0 it shows a toast and the bars.
     */
    fun goPrevPage() {
        val record = bookRecord ?: return
        if (!isScrollMode() || record.chapterCount <= 0) {
            var chapterIndex = record.readChapter
            var pageIndex = record.readPage
            if (pageIndex == 0) {
                chapterIndex--
                if (chapterIndex < 0) {
                    ViewUtils.toast(this, R.string.book_start_hint)
                    showBars()
                    return
                }
                pageIndex = getChapterPages(record.chapters[chapterIndex]).size - 1
            } else {
                pageIndex--
            }
            seekToPosition(chapterIndex, pageIndex)
            viewPager.setCurrentItem(
                viewPager.currentItem - 1,
                readMode != 1
            )
            return
        }
        if (!scrollReader.scrollByPage(-1, readMode != 1)) {
            ViewUtils.toast(this, R.string.book_start_hint)
            showBars()
        }
    }

    /**
     * Stores a chapter and page and sets readOffset to the sum of getContentLength over the pages
     * before it; pageIndex is clamped to the page count. Pages whose lengths are 1000 and 900 give
     * offset 1900 for page 2.
     */
    fun seekToPosition(chapterIndex: Int, pageIndex: Int) {
        val record = bookRecord ?: return
        record.readChapter = chapterIndex
        record.readPage = pageIndex
        val chapter = record.chapters[chapterIndex]
        val pages = getChapterPages(chapter)
        val targetPageIndex = pageIndex.coerceIn(0, pages.size)
        var totalLength = 0
        for (i in pages.take(targetPageIndex)) {
            totalLength += getContentLength(i)
        }
        record.readOffset = totalLength
    }

    /**
     * Closes the reader and replaces any floating button in the browser with one that reopens this
     * file. It sits at the right edge, above the bottom bar, and one more button height up when a
     * floating video player is showing.
     */
    fun showFloatingWindow() {
        finish()
        val activity = AppUtils.browserActivity
        if (activity != null) {
            val file = ebookFile
            val oldFloatingView = activity.floatingView
            if (oldFloatingView != null) {
                oldFloatingView.container.removeView(oldFloatingView)
            }
            val windowWidth = UiUtils.floatingButtonWidth
            val margin = UiUtils.smallMargin
            val x = activity.getRootContainer().width - windowWidth - margin
            val windowHeight = UiUtils.floatingButtonHeight
            var y =
                activity.getRootContainer().height - windowHeight * 2 - UiUtils.floatingBottomOffset - margin -
                    (activity.bottomBar?.height ?: 0)
            if (activity.videoPlayer?.isFloating == true) {
                y -= margin + windowHeight
            }
            val rect = Rect(x, y, windowWidth + x, windowHeight + y)
            val floatingView = FloatingDragView(activity, rect)
            activity.floatingView = floatingView
            floatingView.setOnClickListener(FloatingReaderClickListener(0, activity, file))
        }
    }

    /**
     * Restores the system bars, makes both toolbars visible and fades them in over 300 ms; returns
     * at once while uiHidden is true.
     */
    fun showBars() {
        if (uiHidden) return
        window.decorView.systemUiVisibility = 5890
        UiUtils.setLightNavigationBar(window, false)
        coverAnimator?.cancel()
        coverAnimator = ValueAnimator.ofFloat(0f, 1f)
        coverAnimator?.duration = 300L
        ViewUtils.setVisible(headerToolbar, true)
        ViewUtils.setVisible(footerToolbar, true)
        coverAnimator?.addUpdateListener(ToolbarShowUpdateListener(this))
        coverAnimator?.start()
    }

    /**
     * Re-renders from the record's position. It picks the pager or the scroll reader and resets
     * the scroll reader when it is not in use. It clamps readChapter, fills a missing readOffset
     * from readPage, then maps the offset back to readPage. Scroll mode loads the current chapter
     * and its neighbours into the scroll reader and returns; otherwise the pager rebuilds every
     * page.
     */
    fun refreshReader() {
        val record = bookRecord
        // Scroll mode with no record or no chapters falls back to the pager, which can show the
        // loading or failure text.
        val isScrollRefresh = isScrollMode() && record != null && record.chapterCount > 0
        viewPager.setVertical(readMode == 4)
        ViewUtils.setVisible(viewPager, !isScrollRefresh)
        ViewUtils.setVisible(scrollReader, isScrollRefresh)
        if (!isScrollRefresh) {
            scrollReader.apply {
                pendingPosition = null
                lastReportedIndex = -1
                this.record = null
                stopScroll()
                removeCallbacks(flingRunnable)
                isFlinging = false
                bookItems.clear()
                adapter!!.notifyDataSetChanged()
            }
        }
        getRootContainer().background = pageBackground
        if (record != null && record.chapterCount > 0) {
            // Keeps the chapter in range: a saved chapter 40 in a 30-chapter book becomes 29.
            record.readChapter = record.readChapter.coerceIn(0, record.chapterCount - 1)
            val pages = getChapterPages(record.chapters[record.readChapter])
            // A record saved without an offset gets one from readPage, so the offset-to-page loop
            // below always has a value.
            if (record.readOffset == null) {
                var offset = 0
                for (i in pages.take(record.readPage.coerceIn(0, pages.size))) {
                    offset += getContentLength(i)
                }
                record.readOffset = offset
            }

            val offset = record.readOffset!!
            var pageIndex = -1
            var offsetSum = 0
            for (p in pages.withIndex()) {
                val value = p.value
                offsetSum += if (value is String) value.length else 1
                if (offset < offsetSum) {
                    pageIndex = p.index
                    break
                }
            }
            if (pageIndex == -1) {
                pageIndex = (pages.size - 1).coerceAtLeast(0)
            }
            record.readPage = pageIndex
            if (isScrollRefresh) {
                val readChapter = record.readChapter
                val readOffset = record.readOffset!!
                val sideMargin = getSideMargin()
                val themeUpdater: (TextView) -> Unit = this::updateTextViewTheme
                scrollReader.apply {
                    // The target chapter and offset are handed to the scroll reader as
                    // pendingPosition.
                    pendingPosition = Pair(readChapter, readOffset)
                    stopScroll()
                    removeCallbacks(flingRunnable)
                    isFlinging = false
                    this.record = record
                    textViewStyler = themeUpdater
                    setPadding(sideMargin, 0, sideMargin, 0)
                    themeUpdater(measureTextView)
                    bookItems.clear()
                    // Loads the current chapter and the chapters next to it: chapter 5 loads 4 to
                    // 6, chapter 0 of a one-chapter book loads only 0.
                    for (index in maxOf(readChapter - 1, 0)..minOf(readChapter + 1, record.chapterCount - 1)) {
                        bookItems.addAll(chapterItems(index))
                    }
                    lastReportedIndex = -1
                    adapter!!.notifyDataSetChanged()
                    requestLayout()
                }
                scrollReader.requestFocus()
                setTitleText(record.chapters[record.readChapter].title)
                return
            }
        }
        // getItemPosition returns POSITION_NONE, so this recreates every live page from the
        // current record.
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.requestFocus()
    }

    /**
     * Themes 2 and 7 use a tiled bitmap; all other themes use a solid colour chosen by the mapped
     * theme.
     */
    fun loadPageBackground() {
        val mode = ReadModes.theme()
        if (mode != 7 && mode != 2) {
            pageBackground =
                ColorDrawable(
                    when (mode.mapToTheme()) {
                        2 -> -264468
                        3 -> -3018794
                        4 -> -15592942
                        5 -> -14606047
                        else -> -263173
                    }
                )
        } else {
            val bitmap =
                BitmapFactory.decodeResource(
                    resources,
                    if (mode == 2) R.drawable.sheep else R.drawable.cow
                )
            val bitmapDrawable = BitmapDrawable(resources, bitmap)
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            pageBackground = bitmapDrawable
        }
    }

    fun reloadLayout() {
        // The position is saved before the page caches are cleared below, because cached pages no
        // longer fit new margins or fonts.
        saveReadPosition()
        scrollReader.stopScroll()
        readMode = ReadModes.current()
        loadPageBackground()
        contentTopMargin = ViewUtils.statusBarHeight(this) + UiUtils.readerTopExtra + UiUtils.dpToPx(videoSize)
        contentBottomMargin =
            if (AppUtils.prefs().getBoolean("bookBottomBlank", true)) {
                UiUtils.toolbarHeight * 2 + UiUtils.readerBottomExtra
            } else {
                UiUtils.toolbarHeight
            }
        val sideMargin = getSideMargin()
        bookCalculateTextView.setPadding(sideMargin, contentTopMargin, sideMargin, contentBottomMargin)
        updateTextViewTheme(bookCalculateTextView)
        updateInfoVisibility()
        bookCalculateTextView.requestLayout()
        // Drops every chapter's cached pages; getChapterPages rebuilds them on demand with the new
        // settings.
        for (chapter in bookRecord?.chapters.orEmpty()) {
            chapter.pages = null
        }
        // Margins and the refresh wait for a post, after the measuring view's requested layout.
        UiUtils.post {
            scrollReader.layoutParams =
                (scrollReader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = contentTopMargin
                    bottomMargin =
                        if (AppUtils.prefs().getBoolean("bookDisplayTime", true)) {
                            UiUtils.dpToPx(28)
                        } else {
                            0
                        }
                }
            refreshReader()
            hideSystemBars(this@TxtEpubReaderActivity)
        }
    }

    /**
     * Does nothing while the clock is hidden; it reads the battery capacity here, and
     * ClockUpdateRunnable on the UI thread updates the views.
     */
    fun updateClock() {
        if (!ViewUtils.isVisible(timeTextView)) return
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val batteryManager = getSystemService(BATTERY_SERVICE) as BatteryManager
        val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        runOnUiThread(ClockUpdateRunnable(this, timeFormat, batteryLevel))
    }

    /**
     * Pager adapter with an unbounded count whose pages are placed only relative to currentItem:
     * the current position shows the record's page, the next position the following page, the
     * previous position the page before. Destroyed page views are kept in a list and reused.
     */
    inner class ReaderPagerAdapter : PagerAdapter() {
        var mRecycledViewsList = ArrayList<ChapterPageView>()

        /**
         * No pager end is ever reached; the ends of the book appear as status pages instead.
         */
        override fun getCount(): Int = Int.MAX_VALUE

        override fun isViewFromObject(view: View, key: Any): Boolean = view == key

        override fun destroyItem(container: ViewGroup, position: Int, key: Any) {
            val pageView = key as ChapterPageView
            // The cleared tag marks the view as no longer showing a position.
            pageView.tag = ""
            container.removeView(pageView)
            mRecycledViewsList.add(pageView)
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged recreate all live pages, so they pick up
         * the new record position.
         */
        override fun getItemPosition(key: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Reuses a recycled view when one exists; otherwise builds a page with a selectable
            // text view as child 0 and an image view as child 1, the order the rest of this
            // adapter reads them in.
            val pageView =
                if (mRecycledViewsList.isNotEmpty()) {
                    mRecycledViewsList.removeAt(0)
                } else {
                    val context = container.context
                    ChapterPageView(AnkoInternals.wrapContextIfNeeded(context, 0)).also { page ->
                        val sideMargin = getSideMargin()
                        page.setPadding(sideMargin, contentTopMargin, sideMargin, contentBottomMargin)
                        val pageTextView = EbookPageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(page), 0))
                        pageTextView.setTextIsSelectable(true)
                        AnkoInternals.addView(page, pageTextView)
                        pageTextView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                        val pageImageView = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(page), 0))
                        ViewUtils.setGone(pageImageView, true)
                        AnkoInternals.addView(page, pageImageView)
                        pageImageView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                        AnkoInternals.addView(context, page)
                    }
                }
            // Translation, background and padding are reset on every bind, since a recycled view
            // may carry values from an earlier use or older settings.
            pageView.translationX = 0f
            pageView.translationY = 0f
            pageView.background = pageBackground
            pageView.setPadding(
                pageView.paddingLeft,
                contentTopMargin,
                pageView.paddingRight,
                pageView.paddingBottom
            )
            pageView.setPadding(
                pageView.paddingLeft,
                pageView.paddingTop,
                pageView.paddingRight,
                contentBottomMargin
            )
            pageView.leftPadding = getSideMargin()
            val sideMargin = getSideMargin()
            pageView.setPadding(
                pageView.paddingLeft,
                pageView.paddingTop,
                sideMargin,
                pageView.paddingBottom
            )
            val textView = pageView.getChildAt(0) as TextView
            updateTextViewTheme(textView)
            val imageView = pageView.getChildAt(1) as ImageView
            // All three children share touchListener and get click listeners, so a tap anywhere on
            // the page is handled.
            pageView.setOnClickListener(PageClickListener(0, this))
            textView.setOnClickListener(PageTextClickListener(this))
            imageView.setOnClickListener(PageImageClickListener(0, this))

            // 设置触屏监听器
            pageView.setOnTouchListener(touchListener)
            textView.setOnTouchListener(touchListener)
            imageView.setOnTouchListener(touchListener)

            // Added before the content checks, so the early returns below still leave the page
            // attached.
            container.addView(pageView, -1, -1)

            // With no record the page shows the loading text, after a failed parse the failure
            // text; both set gravity 17, which a later bind resets.
            if (bookRecord == null) {
                textView.gravity = 17
                textView.setText(R.string.loading___)
            } else if (isParseFailed()) {
                textView.gravity = 17
                textView.setText(R.string.parsing_failed)
            }
            val record = bookRecord ?: return pageView
            if (record.chapterCount == 0) {
                return pageView
            }
            // Works on copies of the position, so building neighbour pages never changes the
            // record.
            var readChapter = record.readChapter
            if (readChapter >= record.chapterCount) {
                readChapter = record.chapterCount - 1
            }
            var readPage = record.readPage
            val currentItem = viewPager.currentItem
            // A position after the current item shows the next page, possibly the first page of
            // the next chapter or the end-of-book text; a position before it shows the previous
            // page, possibly the last page of the previous chapter or the start-of-book text.
            if (position > currentItem) {
                if (readPage >= record.chapters[readChapter].pageCount - 1) {
                    readChapter++
                    if (readChapter >= record.chapterCount) {
                        textView.gravity = 17
                        textView.setText(R.string.book_end_hint)
                        return pageView
                    }
                    readPage = 0
                } else {
                    readPage++
                }
            } else if (position < currentItem) {
                if (readPage == 0) {
                    readChapter--
                    if (readChapter < 0) {
                        textView.gravity = 17
                        textView.setText(R.string.book_start_hint)
                        return pageView
                    }
                    readPage = getChapterPages(record.chapters[readChapter]).size - 1
                } else {
                    readPage--
                }
            } else if (readChapter >= record.chapterCount) {
                readChapter = record.chapterCount - 1
            }
            val chapter = record.chapters[readChapter]
            val pages = getChapterPages(chapter)
            // Clamps a page index past the end, as can happen after a repagination makes the
            // chapter shorter.
            if (readPage >= pages.size) {
                readPage = pages.size - 1
            }
            // Only the current page sets the title, so building neighbours does not overwrite it.
            if (position == currentItem) {
                setTitleText(chapter.title)
            }
            // Resets the gravity when this view last showed one of the status texts.
            if (textView.gravity == 17) {
                textView.gravity = 8388659
            }
            val page = pages[readPage]
            // tag, chapter and page record what this view shows.
            pageView.tag = position
            pageView.chapter = readChapter
            pageView.page = readPage
            if (page is String) {
                textView.text = page.applyQuoteSpacing(textView)
                ViewUtils.setVisible(textView, true)
                ViewUtils.setVisible(imageView, false)
            } else if (page is File) {
                // PathDecoder may give another path; when it returns null, the stored path is used
                // as is.
                val imageFile = File(PathDecoder.decode(page.absolutePath) ?: page.absolutePath)
                Glide.with(imageView).load(imageFile).into(imageView)
                ViewUtils.setVisible(textView, false)
                ViewUtils.setVisible(imageView, true)
                imageView.setOnLongClickListener(ImageLongClickListener(this@TxtEpubReaderActivity, page))
            }
            return pageView
        }

        /**
         * Turns the last touch into an action. The middle half of the width in the middle third of
         * the height shows the bars. The top third, left of three quarters width, goes back; the
         * left quarter of the middle band goes back unless bookBothNextPage is set; everything
         * else goes forward. At 1080x1800, a tap at (900, 300) is right of 810, so it goes
         * forward.
         */
        fun handlePageClick() {
            if (uiHidden) {
                hideSystemBars(this@TxtEpubReaderActivity)
                return
            }
            val gestureWidth = viewPager.width
            val gestureHeight = viewPager.height
            // Moves touchY into the pager's text area by removing the top inset; this changes the
            // stored field, so each touch must set it again.
            touchY -= contentTopMargin
            val y = touchY
            val x = touchX
            val quarterWidth = (gestureWidth / 4).toFloat()
            if (x > quarterWidth && x < gestureWidth * 3 / 4 &&
                y > gestureHeight / 3 && y < gestureHeight * 2 / 3
            ) {
                showBars()
                return
            }
            if (y < gestureHeight / 3 && x < gestureWidth * 3 / 4) {
                goPrevPage()
            } else if (y < gestureHeight * 2 / 3 && x < quarterWidth &&
                !AppUtils.prefs().getBoolean("bookBothNextPage", false)
            ) {
                goPrevPage()
            } else {
                goNextPage()
            }
        }

        /** A tap on a page, under the name the page listeners call. */
        fun onTapZone() = handlePageClick()
    }

    // The names the reader's listeners and the book parser use.

    /** Hands the parsed record to this reader (if it is still open). */
    class RecordLoadedCallback(reference: WeakReference<TxtEpubReaderActivity>) : alook.browser.ebook.RecordLoadedCallback(reference)

    @JvmField
    var batteryPercentView: TextView? = null

    /**
     * Property form of uiHidden; the JVM setter name keeps it apart from the setter uiHidden
     * itself generates.
     */
    var isUiHidden: Boolean
        get() = uiHidden
        @JvmName("setUiHiddenValue") set(value) {
            uiHidden = value
        }

    val isScrollMode: Boolean
        /**
         * The JVM name keeps this getter apart from the isScrollMode() function, whose signature
         * would otherwise clash.
         */
        @JvmName("isScrollModeValue") get() = isScrollMode()

    var baseRootLayout: ViewGroup
        get() = rootView
        set(value) {
            rootView = value
        }

    /**
     * The root set in onCreate; refreshReader paints the page background on it.
     */
    fun getRootContainer(): ViewGroup = rootView

    /**
     * Form with no argument, for callers that do not pass a reader.
     */
    fun hideSystemBars() = hideSystemBars(this)

    /** Leaves the reader (after the add-to-library question). */
    fun closeReader() = callSuperHandleBackPressed()

    companion object {
        const val noneValue = 0

        @JvmStatic
        fun showSaveImageDialog(activity: TxtEpubReaderActivity, file: File) = activity.showSaveImageDialog(file)
    }
}
