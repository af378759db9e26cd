/*
 * Shows the stored library books as a searchable grid whose cells hold a tappable book area and a
 * delete button inside a SwipeLayout. onCreateView builds the view tree in code. onResume and
 * configuration changes defer refreshLayout to the next pre-draw, when the view has its size.
 * refreshLayout reloads books from LibraryStore, derives paddings from that size, installs a fresh
 * BookAdapter and calls filterBooks, which narrows allBooks into visibleBooks by searchQuery. The
 * adapter sizes each cell from the same paddings, and deleteBook removes a book's entry, and
 * optionally its files, before refreshing again.
 */
package actions

import alook.browser.AppUtils
import alook.browser.BrowserLongClickListener
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.ebook.BookSettings
import alook.browser.files.LibraryBookModel
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.RecycledSafeImageView
import app.ui.SearchBar
import app.ui.SwipeLayout
import colors.ColorUtils
import com.bumptech.glide.Glide
import android.util.helpers.TitleUtils
import org.jetbrains.anko.dip
import input.KeyboardUtils
import library.LibraryStore
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import java.io.File
import java.util.Locale

class LibraryFragment : Fragment() {

    /**
     * Loaded once when the fragment is constructed and reloaded by each refreshLayout;
     * visibleBooks starts as the same list object.
     */
    var allBooks: ArrayList<LibraryBookModel> = LibraryStore.loadBooks()
    var visibleBooks: ArrayList<LibraryBookModel> = allBooks
    lateinit var recyclerView: _RecyclerView
    lateinit var emptyView: TextView
    var sidePadding: Int = 0
    var columnSpacing: Int = 0
    /**
     * Read, trimmed, by filterBooks and by every bind for highlighting; onCreateView puts it back
     * into the search bar, so a rebuilt view keeps it.
     */
    var searchQuery: String = ""

    /**
     * Fixed when the fragment is created: 3 columns when AppUtils.darkMode is false, 4 when true;
     * used both for the grid and for cell sizing.
     */
    val columnCount: Int = if (!AppUtils.darkMode) 3 else 4
    /**
     * Tints for books without a usable cover, picked from the hash of the book name in
     * onBindViewHolder.
     */
    val placeholderColors = arrayOf(
        -13133426,
        -8366147,
        -12744494,
        -13133426
    )

    override fun onResume() {
        super.onResume()
        val w = view ?: return
        val vto = w.viewTreeObserver
        // refreshLayout needs the measured width and height, so it waits for the next pre-draw.
        // The listener removes itself after one run; if the observer captured here is no longer
        // alive, it removes itself from the view's current observer instead. Returning true lets
        // the frame draw.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                refreshLayout()
                if (vto.isAlive) {
                    vto.removeOnPreDrawListener(this)
                } else {
                    w.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val w = view ?: return
        val vto = w.viewTreeObserver
        // Same one-shot pre-draw refresh as onResume, so a rotation recomputes paddings from the
        // new size.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                refreshLayout()
                if (vto.isAlive) {
                    vto.removeOnPreDrawListener(this)
                } else {
                    w.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    /**
     * Requires onCreateView to have set emptyView and recyclerView. A book matches when its raw
     * name or its TitleUtils-converted name contains the trimmed query, ignoring case. An empty
     * query reuses allBooks itself instead of copying it.
     */
    fun filterBooks() {
        val key = searchQuery.trim()
        val filtered = if (key.isEmpty()) {
            allBooks
        } else {
            ArrayList<LibraryBookModel>().apply {
                allBooks.forEach { book ->
                    if (book.name.contains(key, true) ||
                        TitleUtils.convertTitle(BookSettings.autoConvertMode, book.name).contains(key, true)
                    ) {
                        add(book)
                    }
                }
            }
        }
        visibleBooks = filtered
        // The second argument is true exactly when there are results; onBindViewHolder uses the
        // same helper with opposite flags for cover and placeholder.
        ViewUtils.setVisibleOrGone(emptyView, filtered.isNotEmpty())
        // The label text depends only on whether the trimmed query is empty, not on whether
        // allBooks is empty.
        emptyView.setText(if (key.length == 0) R.string.library_support else R.string.no_search_results)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Must run after onCreateView, since it touches recyclerView here and emptyView through
     * filterBooks.
     */
    fun refreshLayout() {
        allBooks = LibraryStore.loadBooks()
        val view = view
        // Without a view the width falls back to 360 and the height to 0, which counts as
        // landscape.
        val screenWidth = view?.width ?: 360
        val screenHeight = view?.height ?: 0
        // rowCount is used only as a divisor: width 1080 by height 1920 gives 12, so sidePadding
        // is 90 and columnSpacing is 1080 / 15 = 72.
        val rowCount = if (screenWidth > screenHeight) 6 else 12
        sidePadding = screenWidth / rowCount
        columnSpacing = screenWidth / 15

        // The end padding subtracts columnSpacing because each cell already carries columnSpacing
        // as its end padding; in the example the last cell's 72 plus 18 matches the 90 at the
        // start.
        recyclerView.setPaddingRelative(
            sidePadding,
            Dimens.SIZE_16DP,
            sidePadding - columnSpacing,
            0
        )
        // A new adapter drops all existing view holders, so cells are recreated with heights
        // computed from the new paddings.
        recyclerView.adapter = this@LibraryFragment.BookAdapter()
        filterBooks()
    }

    class BookViewHolder(
        itemView: _FrameLayout,
        var itemContainer: FrameLayout,
        var coverImage: ImageView,
        var placeholderFrame: FrameLayout,
        var placeholderTitle: TextView,
        var placeholderExtension: TextView,
        var titleText: TextView,
        var deleteButton: TextView
    ) : RecyclerView.ViewHolder(itemView)

    inner class BookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Counts visibleBooks, which filterBooks may replace before notifying.
         */
        override fun getItemCount() = visibleBooks.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from onCreateViewHolder, so the cast holds.
            holder as BookViewHolder
            val book = visibleBooks[position]
            val convertedTitle = TitleUtils.convertTitle(
                BookSettings.autoConvertMode,
                book.name
            )
            // The query goes through the same conversion as the title, so highlighting matches the
            // converted text.
            val convertedQuery = TitleUtils.convertTitle(
                BookSettings.autoConvertMode,
                searchQuery.trim()
            )
            ViewUtils.highlightQuery(
                holder.titleText,
                convertedTitle,
                convertedQuery
            )
            val cover = book.cover
            // A cover is used only when the path is non-empty and the file exists; the two
            // branches pass opposite flags for cover and placeholder, swapping which of the two is
            // shown.
            if (!cover.isNullOrEmpty() && File(cover).exists()) {
                ViewUtils.setVisibleOrGone(holder.placeholderFrame, true)
                ViewUtils.setVisibleOrGone(holder.coverImage, false)
                Glide.with(holder.coverImage).load(File(cover)).into(holder.coverImage)
            } else {
                ViewUtils.highlightQuery(holder.placeholderTitle, convertedTitle, convertedQuery)
                holder.placeholderExtension.text =
                    UrlUtils.getFileExtension(book.filePath).uppercase(Locale.getDefault())
                // Index example: a name hash of 10 gives 10 % 4 = 2, the third entry; the same
                // name always gets the same tint.
                ColorUtils.setBackgroundTint(
                    holder.placeholderFrame,
                    placeholderColors[
                        kotlin.math.abs(book.name.hashCode()) % placeholderColors.size
                    ]
                )
                ViewUtils.setVisibleOrGone(holder.placeholderFrame, false)
                ViewUtils.setVisibleOrGone(holder.coverImage, true)
            }
            // Listeners are set on every bind because a recycled holder must act on the book now
            // at this position.
            holder.itemContainer.setOnClickListener(
                BookItemClickListener(this@LibraryFragment, book, 0)
            )
            holder.itemContainer.setOnLongClickListener(
                BrowserLongClickListener(1, this@LibraryFragment, book)
            )
            holder.deleteButton.setOnClickListener(
                DeleteBookClickListener(holder, this@LibraryFragment, book)
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val context = parent.context
            // Example for cellHeight: width 1080, sidePadding 90, columnSpacing 72 and 3 columns
            // give (1080 - 144 - 180) / 3 = 252 in Int division, then 252 / 0.667 ≈ 377.8 before
            // the two Dimens sizes are added and the sum truncated. That 252 equals the width
            // GridLayoutManager leaves for each cell's content: (1080 - 90 - 18) / 3 = 324, minus
            // the cell's 72 end padding.
            val layoutContext = AnkoContext.create(context, parent)
            // cover height follows a 2:3 ratio of the column width, plus room for the title and bottom padding
            val cellHeight = (
                (parent.width - columnSpacing * (columnCount - 1) - sidePadding * 2) / columnCount /
                    0.667 +
                    Dimens.SIZE_44DP +
                    Dimens.SIZE_8DP
                ).toInt()
            val itemView = _FrameLayout(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0)
            )
            itemView.layoutParams = ViewGroup.LayoutParams(-1, cellHeight)
            // The end padding forms the gap to the next column, and refreshLayout shortens the
            // grid's end padding by the same amount.
            itemView.setPadding(0, 0, columnSpacing, Dimens.SIZE_8DP)
            // itemView holds a SwipeLayout whose children are the tappable container (cover,
            // placeholder, title) and then the delete button, Dimens.SIZE_74DP wide and full
            // height.
            val swipeLayout = SwipeLayout(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(itemView), 0)
            )
            val container = _FrameLayout(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0)
            )
            ViewUtils.setSelectableBackground(container)
            val cover = RecycledSafeImageView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)
            )
            cover.alpha = ThemeColors.dimRatio
            AnkoInternals.addView(container, cover)
            // Cover and placeholder share this height: cellHeight minus the 44dp, 8dp and 6dp
            // Dimens sizes.
            cover.layoutParams = FrameLayout.LayoutParams(
                -1,
                cellHeight - Dimens.SIZE_44DP - Dimens.SIZE_8DP - Dimens.SIZE_6DP
            )
            val placeholder = _FrameLayout(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)
            )
            placeholder.alpha = ThemeColors.dimRatio
            val placeholderTitle = TextView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(placeholder), 0)
            )
            placeholderTitle.setTextSize(14.0f)
            placeholderTitle.maxLines = 2
            placeholderTitle.setTextColor(-0x1)
            // Gravity 17 is Gravity.CENTER; 81 below is bottom plus horizontal center.
            placeholderTitle.gravity = 17
            AnkoInternals.addView(placeholder, placeholderTitle)
            placeholderTitle.layoutParams = FrameLayout.LayoutParams(
                -1,
                -2
            ).apply {
                val margin = placeholder.context.dip(25)
                setMargins(Dimens.SIZE_6DP, margin, Dimens.SIZE_6DP, 0)
            }
            val placeholderExtension = TextView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(placeholder), 0)
            )
            placeholderExtension.setTextSize(10.0f)
            placeholderExtension.setTextColor(-0x1)
            placeholderExtension.gravity = 17
            AnkoInternals.addView(placeholder, placeholderExtension)
            placeholderExtension.layoutParams = FrameLayout.LayoutParams(
                -2,
                -2
            ).apply {
                gravity = 81
                bottomMargin = Dimens.SIZE_10DP
            }
            AnkoInternals.addView(container, placeholder)
            placeholder.layoutParams = FrameLayout.LayoutParams(
                -1,
                cellHeight - Dimens.SIZE_44DP - Dimens.SIZE_8DP - Dimens.SIZE_6DP
            )
            val title = TextView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)
            )
            ViewUtils.applyTextSize(title, 12.0f)
            title.setTextColor(ThemeColors.disabledTextColor)
            title.maxLines = 2
            ViewUtils.applyEllipsize(title)
            title.textAlignment = View.TEXT_ALIGNMENT_CENTER
            AnkoInternals.addView(container, title)
            title.layoutParams = FrameLayout.LayoutParams(
                -1,
                -2
            ).apply {
                gravity = 1
                // The title starts SIZE_8DP below the cover's bottom edge, since the cover height
                // subtracts SIZE_8DP more than this margin does.
                topMargin = cellHeight - Dimens.SIZE_44DP - Dimens.SIZE_6DP
            }
            AnkoInternals.addView(swipeLayout, container)
            container.layoutParams = FrameLayout.LayoutParams(-1, -1)
            val deleteButton = TextView(
                AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0)
            )
            deleteButton.setTextSize(16.0f)
            deleteButton.gravity = 17
            deleteButton.layoutParams = ViewGroup.MarginLayoutParams(Dimens.SIZE_74DP, -1)
            deleteButton.setText(R.string.delete)
            deleteButton.setTextColor(-0x1)
            deleteButton.setBackgroundDrawable(
                DrawableFactory.createPressedDrawable(
                    -0x10000,
                    -0x340000
                )
            )
            AnkoInternals.addView(swipeLayout, deleteButton)
            AnkoInternals.addView(itemView, swipeLayout)
            swipeLayout.layoutParams = FrameLayout.LayoutParams(-1, -1)
            AnkoInternals.addView(layoutContext, itemView)
            return BookViewHolder(
                itemView,
                container,
                cover,
                placeholder,
                placeholderTitle,
                placeholderExtension,
                title,
                deleteButton
            )
        }
    }

    companion object {
        const val MODE_NONE = 0

        /**
         * The record and book-file deletions each swallow any Throwable, so a failure there never
         * stops the list update and refresh that follow.
         */
        fun deleteBook(fragment: LibraryFragment, book: LibraryBookModel, deleteFile: Boolean) {
            if (deleteFile) {
                val file = File(book.filePath)
                try {
                    // Per-book records are found by the MD5 hex of the book file's absolute path
                    // under eBookRecords.
                    val archiveFile = File(
                        File(AppUtils.appDataFile, "eBookRecords"),
                        UrlUtils.md5Hex(file.absolutePath) + ".archive"
                    )
                    if (archiveFile.exists()) {
                        archiveFile.deleteRecursively()
                    }
                } catch (ignored: Throwable) {
                }

                try {
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (ignored: Throwable) {
                }
            }

            // The list is reloaded and matched by filePath, so only the first entry with that path
            // is removed; if none matches nothing is written, but the grid still refreshes.
            val books = LibraryStore.loadBooks()
            val index = books.indexOfFirst { book2 ->
                book2.filePath == book.filePath
            }
            if (index != -1) {
                books.removeAt(index)
                ViewUtils.writeObjectToFile(
                    File(AppUtils.appDataFile, "libary.archive"),
                    books
                )
            }
            // refreshLayout reloads from LibraryStore and reapplies the current search query.
            fragment.refreshLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = container?.context
        // Without a container there is no context, and no view is created.
        context ?: return null
        val rootContext = AnkoInternals.wrapContextIfNeeded(context, 0)
        val root = _FrameLayout(rootContext)
        root.setBackgroundColor(ThemeColors.toolbarColor)
        val searchBar = SearchBar(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)
        )
        // Restores searchQuery into the rebuilt search bar; SearchQueryHandler receives later text
        // changes.
        searchBar.inputView.setText(searchQuery)
        searchBar.setTextChangeListener(SearchQueryHandler(this))
        AnkoInternals.addView(root, searchBar)
        searchBar.layoutParams = FrameLayout.LayoutParams(
            -1,
            Dimens.SIZE_44DP
        )
        val gridView = _RecyclerView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)
        )
        gridView.layoutManager = GridLayoutManager(context, columnCount)
        gridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING: the keyboard closes when the user
                // starts dragging the grid.
                if (newState == 1) {
                    KeyboardUtils.hideKeyboard(searchBar)
                }
            }
        })
        AnkoInternals.addView(root, gridView)
        // The grid and the empty label both sit below the 44dp search bar by top margin.
        gridView.layoutParams = FrameLayout.LayoutParams(
            -1,
            -1
        ).apply { topMargin = Dimens.SIZE_44DP }
        // The grid gets no adapter here; refreshLayout installs one on the next pre-draw.
        recyclerView = gridView
        val emptyLabel = TextView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0),
            null
        )
        emptyLabel.setText(R.string.library_support)
        emptyLabel.setTextColor(ThemeColors.dividerColor)
        emptyLabel.gravity = 17
        emptyLabel.setPadding(Dimens.SIZE_16DP, 0, Dimens.SIZE_16DP, 0)
        // Initial visibility follows allBooks; filterBooks recomputes it from the filtered list.
        ViewUtils.setVisibleOrGone(emptyLabel, !allBooks.isEmpty())
        AnkoInternals.addView(root, emptyLabel)
        emptyLabel.layoutParams = FrameLayout.LayoutParams(
            -2,
            -2
        ).apply {
            gravity = 17
            topMargin = Dimens.SIZE_44DP
        }
        emptyView = emptyLabel
        AnkoInternals.addView(context, root)
        return root
    }
}
