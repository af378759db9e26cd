/*
 * Shows a screen for searching inside one folder and lists each match with the query highlighted
 * in its name. onCreate builds the whole view tree in code: a navigation bar with back button and
 * folder title, a search bar whose commit and text-change listeners receive this activity, a
 * status row with a stop button, and a RecyclerView fed from the shared results list by the inner
 * adapter. A running search is tracked through executor and searchFuture. cancelSearch, onStop and
 * onDestroy tear it down, and the generation counter marks any earlier run as stale. updateStatus
 * renders the shared progress counts, and openResult passes a chosen entry on to FileActivity.
 */
package alook.browser.files.activity

import actions.FolderSiteManager
import alook.browser.AppContext
import alook.browser.BaseBrowserActivity
import alook.browser.Dimens
import alook.browser.LayerSizer
import alook.browser.OwnerRunnable
import alook.browser.R
import alook.browser.TextButtonStyler
import alook.browser.ToolbarClickListener
import alook.browser.ViewUtils
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.jetbrains.anko.internals.AnkoInternals
import app.file.FileSearchEntry
import app.file.FileSearchProgress
import file.getFileIcon
import org.jetbrains.anko._LinearLayout
import app.ui.listeners.DismissClickListener
import app.ui.listeners.EntryDeleteClickListener
import app.ui.listeners.EntryOpenClickListener
import theme.AppUtils
import alook.browser.theme.ThemeColors
import app.ui.NavigationBarView
import app.ui.SearchBar
import app.ui.ShortcutViewHolder
import org.jetbrains.anko.dip
import android.util.helpers.ButtonStyler
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import viewhelpers.TextViewStyler
import app.widgets.CustomRecyclerView
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import kotlin.math.min

class FileSearchActivity : BaseBrowserActivity() {
    lateinit var folder: File
    lateinit var queryView: EditText
    lateinit var statusView: TextView
    lateinit var statusRow: _LinearLayout
    @JvmField
    var stopButton: TextView? = null
    /**
     * Backs the adapter directly: both the item count and every bound row are read from this list,
     * so any change to it shows up only once the adapter is notified.
     */
    val results = ArrayList<FileSearchEntry>()
    val adapter = SearchResultAdapter()
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    var executor: ExecutorService? = null
    var searchFuture: Future<*>? = null
    /**
     * Incremented on every cancelSearch, so a value captured when a run starts stops matching as
     * soon as that run is cancelled or replaced.
     */
    @JvmField
    var generation = 0
    @JvmField
    var searching = false
    /**
     * Read during every bind to highlight names, so rows bound after a change use the new text
     * while rows already on screen keep the old highlight.
     */
    var query = ""
    @JvmField
    var progress = FileSearchProgress(0, false, 0, 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before any view is built or any extra is read when the base onCreate has already
        // finished the activity.
        if (isFinishing) return
        // A missing extra, or one that is not a File, falls back to the external storage root.
        folder = (intent.getSerializableExtra("file") as? File) ?: FolderSiteManager.getExternalRoot()
        // Resizing rather than panning lets the weighted result list shrink above the keyboard
        // instead of being pushed off screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val root = _LinearLayout(AnkoInternals.wrapContextIfNeeded(this, 0)).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ThemeColors.toolbarColor)
        }
        val navBar = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), false, false)
        val backButton = ImageButtonFactory.createImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navBar), 0), null, R.drawable.ic_action_back)
        val drawable = backButton.drawable
        val buttonSize = ButtonStyler.styleButton(backButton, "context", 40)
        // The original drawable is wrapped in a one-layer LayerDrawable so it can be sized and
        // centred inside the button; its width is capped at buttonSize, so a 48px icon in a 40px
        // button is drawn 40px wide.
        backButton.setImageDrawable(
            LayerDrawable(arrayOf(drawable)).apply {
                LayerSizer.sizeLayer(drawable, buttonSize, this, 0, min(drawable.intrinsicWidth, buttonSize))
                setLayerGravity(0, Gravity.CENTER)
            }
        )
        backButton.scaleType = ImageView.ScaleType.CENTER
        backButton.imageTintList = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor,
        )
        backButton.minimumWidth = Dimens.controlSize
        ViewUtils.setSelectableBorderlessBackground(backButton)
        backButton.setPadding(0, 0, 0, 0)
        backButton.contentDescription = getString(R.string.go_back)
        backButton.setOnClickListener(DismissClickListener(0, this))
        AnkoInternals.addView(navBar, backButton)
        // Height -1 is MATCH_PARENT, so the button fills the bar's height.
        backButton.layoutParams = FrameLayout.LayoutParams(Dimens.mainSizeOffset, -1).apply { marginStart = Dimens.sideMargin }
        val title = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navBar), 0), null).apply {
            text = FolderSiteManager.getDisplayName(folder)
            TextStyleApplier.applyTextStyle(this, ThemeColors.disabledTextColor, 17F, Typeface.BOLD)
            ellipsize = TextUtils.TruncateAt.END
            setGravity(Gravity.CENTER)
            id = R.id.file_search_title
        }
        AnkoInternals.addView(navBar, title)
        title.layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER
            // Equal margins of the back button's width plus its start margin keep the centred
            // title clear of the button and still centred on the bar.
            val side = Dimens.mainSizeOffset + Dimens.sideMargin
            setMargins(side, 0, side, 0)
        }
        AnkoInternals.addView(root, navBar)
        navBar.layoutParams = LinearLayout.LayoutParams(-1, Dimens.mainSizeOffset)
        // The lambda assigns queryView, so it has to run before the requestFocus call at the end
        // of onCreate.
        AppUtils.createAndAddView(root) { searchBar: SearchBar ->
                queryView = searchBar.inputView
                searchBar.inputView.id = R.id.file_search_query
                searchBar.setCommitListener(FileSearchQueryListener(this))
                searchBar.setTextChangeListener(FileSearchResetListener(this))
            }.layoutParams = LinearLayout.LayoutParams(-1, Dimens.controlSize)
        val statusRowView = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
            ViewUtils.setVisibleOrGone(this, true)
            gravity = Gravity.CENTER_VERTICAL
        }
        val status = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(statusRowView), 0)).apply {
            id = R.id.file_search_status
            setTextColor(ThemeColors.dividerColor)
            textSize = 13F
            setPadding(Dimens.sideMargin, Dimens.smallPadding, Dimens.sideMargin, Dimens.smallPadding)
        }
        AnkoInternals.addView(statusRowView, status)
        // Zero width with weight 1 makes the status text take all space the stop button leaves.
        status.layoutParams = LinearLayout.LayoutParams(0, -2, 1F)
        statusView = status
        val stopText: String? = AppContext.getContext().getString(R.string.file_search_stop)
        val stopButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(statusRowView), 0), null)
        // Without a string the button keeps an empty text rather than receiving null.
        if (stopText != null) stopButton.text = stopText
        TextViewStyler.style(stopButton, 17, 15F, true)
        val paddingStart = TextButtonStyler.style(ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor, stopButton, Dimens.controlSize, "context", 12)
        // Start padding comes from the styler's return value, while the end padding is a fixed
        // 12dp.
        stopButton.setPadding(paddingStart, 0, stopButton.context.dip(12), 0)
        ViewUtils.setSelectableBorderlessBackground(stopButton)
        ViewUtils.setVisibleOrGone(stopButton, true)
        stopButton.setOnClickListener(ToolbarClickListener(1, this))
        AnkoInternals.addView(statusRowView, stopButton)
        stopButton.layoutParams = LinearLayout.LayoutParams(-2, Dimens.controlSize).apply { marginEnd = Dimens.sideMargin }
        this.stopButton = stopButton
        AnkoInternals.addView(root, statusRowView)
        statusRowView.layoutParams = LinearLayout.LayoutParams(-1, -2)
        statusRow = statusRowView
        val resultList = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)).apply {
            id = R.id.file_search_results
            layoutManager = LinearLayoutManager(context)
            adapter = this@FileSearchActivity.adapter
        }
        AnkoInternals.addView(root, resultList)
        // Zero height with weight 1 gives the list whatever height remains below the bars.
        resultList.layoutParams = LinearLayout.LayoutParams(-1, 0, 1F)
        AnkoInternals.addView(this, root)
        // Goes through the contentRoot setter, which stores the view in the base's rootView.
        contentRoot = root
        queryView.requestFocus()
        // Posting defers this runnable until the view's queue runs on the main thread, after the
        // current layout work.
        queryView.post(OwnerRunnable(this, 1))
    }

    override fun onDestroy() {
        cancelSearch()
        // The search is cancelled first so its future is interrupted and generation bumped before
        // the pool's threads are interrupted too.
        executor?.shutdownNow()
        executor = null
        super.onDestroy()
    }

    override fun onStop() {
        // Read before cancelSearch, which always clears searching.
        val wasSearching = searching
        cancelSearch()
        executor?.shutdownNow()
        executor = null
        // Only a search that was actually running leaves a stopped message; an idle screen keeps
        // its current status.
        if (wasSearching) updateStatus(R.string.file_search_stopped)
        super.onStop()
    }

    // Bumping the generation lets a running search recognise that its results are stale.
    fun cancelSearch() {
        // A running task holding generation 4 sees 5 after this and can drop its work.
        generation++
        searchFuture?.cancel(true)
        searchFuture = null
        // A null token clears every callback and message still queued on the main-thread handler,
        // so nothing posted by the old run arrives afterwards.
        handler.removeCallbacksAndMessages(null)
        searching = false
        stopButton?.let { ViewUtils.setVisibleOrGone(it, true) }
    }

    fun updateStatus(resId: Int) {
        ViewUtils.setVisibleOrGone(statusRow, false)
        // With found 3, scanned 120 and skipped 0 this is the formatted message alone; with
        // skipped 2 the skipped-count line is appended after a newline.
        statusView.text = getString(resId, progress.found, progress.scanned) +
            if (progress.skipped > 0) "\n" + getString(R.string.file_search_skipped, progress.skipped) else ""
    }

    inner class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = results.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShortcutViewHolder.ShortcutViewFactory.create(parent, false, true)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val shortcutHolder = holder as ShortcutViewHolder
            val entry = results[position]
            // Highlighting uses the activity-wide query, not one stored with the entry.
            ViewUtils.highlightQuery(shortcutHolder.mainTextView, entry.name, query)
            shortcutHolder.mainTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            shortcutHolder.subtitleView.text = entry.file.parent
            shortcutHolder.subtitleView.ellipsize = TextUtils.TruncateAt.MIDDLE
            // Directories always use the folder icon; other entries pick an icon from their file
            // name.
            val icon = if (entry.isDirectory) "file_folder" else entry.file.name.getFileIcon()
            // The icon is loaded from the app's assets into the holder's checkBox view, using
            // Glide's asset URI form.
            Glide.with(shortcutHolder.checkBox)
                .load(Uri.parse("file:///android_asset/file_icons/$icon.png"))
                .into(shortcutHolder.checkBox)
            shortcutHolder.setActionIcon(R.drawable.ic_detail_info)
            shortcutHolder.moreButton.contentDescription = getString(R.string.file_search_locate)
            // The info button and the row itself both receive this activity and the bound entry,
            // each through a different listener class.
            shortcutHolder.moreButton.setOnClickListener(EntryOpenClickListener(this@FileSearchActivity, entry))
            shortcutHolder.contentView.setOnClickListener(EntryDeleteClickListener(this@FileSearchActivity, entry))
        }
    }

    /** The screen's root view (the base's rootView). */
    var contentRoot: android.view.ViewGroup
        get() = rootView
        set(value) {
            // Writes straight through to the base property; no separate reference is kept here.
            rootView = value
        }

    companion object {
        const val MODE_DEFAULT = 0
        const val DEFAULT_FLAGS = 0

        // Opens the folder of a result in FileActivity; files (or any entry when openParent is set) are passed along to be shown there.
        @JvmStatic
        fun openResult(activity: FileSearchActivity, entry: FileSearchEntry, openParent: Boolean) {
            val path = entry.file
            // With openParent false a directory opens itself; otherwise, and for every file, the
            // parent folder opens, so /sdcard/Docs/a.txt opens /sdcard/Docs.
            val folderToOpen = if (entry.isDirectory && !openParent) path else path.parentFile
            // The entry must still exist, still be the same kind (file or directory) as when it
            // was found, and have a real folder to open; otherwise an error is shown and nothing
            // starts.
            if (!path.exists() || path.isDirectory != entry.isDirectory || folderToOpen == null || !folderToOpen.isDirectory) {
                ViewUtils.showErrorResId(activity, R.string.file_not_exist)
                return
            }
            activity.startActivity(Intent(activity, FileActivity::class.java).putExtra("file", folderToOpen).putExtra("searchResult", true).apply {
                // This leaves only the apply block, so the intent still starts, just without the
                // extras below.
                if (entry.isDirectory && !openParent) return@apply
                // A file opened with openParent false gets click true, while openParent true
                // passes the same path with click false.
                putExtra("cacheOpenFile", path).putExtra("click", !openParent)
            })
        }
    }
}
