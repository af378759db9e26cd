/*
 * Shows a full-height bottom sheet listing a book's chapter titles, filtered by a search query and
 * ordered by a shared sort flag. onCreateView converts the titles, filters them and builds in code
 * a header (sort button, book title, Done), a search bar, the chapter list and a no-results label.
 * Search, sort and row clicks go through listener objects that hold this dialog. Rows map list
 * positions back to original chapter indices through filteredIndices. The caller must assign
 * record before the view is created.
 */
package alook.browser.ebook

import alook.browser.AppUtils
import alook.browser.BarButtonStyle
import alook.browser.Dimens
import alook.browser.DropRightButtonClickListener
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.ebook.model.TxtEpubRecord
import alook.browser.theme.ThemeColors
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.NavigationBarView
import app.ui.SearchBar
import app.ui.ShortcutItemViewHolder
import app.widgets.CustomRecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.jetbrains.anko.internals.AnkoInternals
import android.util.helpers.TextStyleApplier
import helpers.TextViewStyler
import android.util.helpers.TitleUtils
import keyboard.KeyboardUtils
import org.jetbrains.anko.dip

class ChapterSearchDialog : BottomSheetDialogFragment() {

    /**
     * Must be assigned before onCreateView, which reads its chapters and book name; lateinit
     * throws otherwise.
     */
    lateinit var record: TxtEpubRecord
    @JvmField
    var selectedIndex: Int = 0
    @JvmField var selectCallback: ((Int) -> Unit)? = null

    /**
     * An empty query matches every title, because contains with an empty string is true.
     */
    var query = ""
    var titles: List<String> = emptyList()
    /**
     * Original chapter indices that match query, in display order; adapter positions index into
     * this list.
     */
    var filteredIndices: List<Int> = emptyList()
    lateinit var recyclerView: CustomRecyclerView
    lateinit var emptyView: TextView

    /**
     * Created in onViewCreated and removed in onDestroyView, so it is registered only while the
     * view exists.
     */
    lateinit var keyboardLayoutListener: VisibleFrameLayoutListener

    override fun onDestroyView() {
        requireView().viewTreeObserver.removeOnGlobalLayoutListener(keyboardLayoutListener)
        super.onDestroyView()
    }

    /**
     * Resizes the window for the keyboard, then stretches the sheet container to match its parent,
     * so the list can fill the screen.
     */
    override fun onStart() {
        super.onStart()
        val currentDialog = this.dialog
        if (currentDialog != null) {
            val window = currentDialog.window
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                run {
                    val sheetDialog = this.dialog
                    if (sheetDialog != null) {
                        val bottomSheet = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                        if (bottomSheet != null) {
                            val layoutParams = bottomSheet.layoutParams
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            bottomSheet.layoutParams = layoutParams
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registers the keyboard layout listener and a pre-draw listener that is built from the
        // view, its observer and this dialog.
        keyboardLayoutListener = VisibleFrameLayoutListener(view, Rect(), IntArray(2))
        view.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(PreDrawRemover(view, observer, this))
    }

    fun filterChapters() {
        val indices = titles.indices
        // Case-insensitive match; for example, titles One, Two, Tone with query "one" give [0, 2].
        val forward = indices.filter { titles[it].contains(query, true) }
        // When descending is false the matches are reversed, so [0, 2] becomes [2, 0].
        filteredIndices = if (!descending) forward.reversed() else forward
    }

    fun setupBottomSheet() {
        val currentDialog = this.dialog
        val bottomSheet = currentDialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val rowHeight = Dimens.SIZE_48DP_ALIAS
        // With rows 100 px high, the peek height is 650, six and a half rows; the sheet then opens
        // fully expanded.
        behavior.peekHeight = (rowHeight * 6.5).toInt()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // indexOf gives -1 when the search hides the selected chapter, and then no scroll happens.
        // With a list 1000 px high and rows 100 px high, the offset is 450, so the row spans 450
        // to 550.
        val pos = filteredIndices.indexOf(selectedIndex)
        if (pos >= 0) {
            // Center the selected chapter in the list
            val firstVisible = recyclerView.height / 2 - rowHeight / 2
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, firstVisible)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = context ?: return null
        // Titles are converted once here and reused for filtering and highlighting, so they stay
        // fixed while the dialog is open.
        titles = record.chapters.map { TitleUtils.convert(BookSettings.getAutoConvertMode(), it.title) }
        filterChapters()

        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        root.layoutParams = FrameLayout.LayoutParams(-1, -1)

        // Header
        val header = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), false, false)
        val sortButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null)
        // The label reflects the shared descending flag at creation; SortOrderClickListener
        // receives the button and this dialog.
        sortButton.text = AppUtils.getAppContext().getString(if (descending) R.string.descending else R.string.ascending)
        TextStyleApplier.applyTextStyle(sortButton, Gravity.CENTER, 15f, true)
        sortButton.setTextColor(ThemeColors.createColorStateList(ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor))
        sortButton.minimumWidth = Dimens.SIZE_44DP
        sortButton.setPadding(sortButton.context.dip(12), 0, sortButton.context.dip(12), 0)
        ViewUtils.setSelectableBorderlessBackground(sortButton)
        sortButton.setOnClickListener(SortOrderClickListener(sortButton, this))
        AnkoInternals.addView(header, sortButton)
        sortButton.layoutParams = FrameLayout.LayoutParams(-2, -1).apply { marginStart = Dimens.SIZE_8DP }

        // Title (centered)
        val autoConvert = BookSettings.getAutoConvertMode()
        val bookTitle = TitleUtils.convert(autoConvert, record.bookName)
        val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null)
        titleView.text = bookTitle
        TextViewStyler.style(titleView, ThemeColors.disabledTextColor, 17f, 1)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = Gravity.CENTER
        AnkoInternals.addView(header, titleView)
        titleView.layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER
            setMargins(header.context.dip(80), 0, header.context.dip(80), 0)
        }

        // Done
        val doneButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0), null)
        doneButton.text = AppUtils.getAppContext().getString(R.string.done)
        TextStyleApplier.applyTextStyle(doneButton, Gravity.CENTER, 15f, true)
        val paddingStart = BarButtonStyle.applyColorsAndWidth(ThemeColors.tooltipColor, ThemeColors.disabledTextColor, ThemeColors.menuColor, doneButton, Dimens.SIZE_44DP, "context", 12)
        doneButton.setPadding(paddingStart, 0, doneButton.context.dip(12), 0)
        ViewUtils.setSelectableBorderlessBackground(doneButton)
        doneButton.setOnClickListener(DropRightButtonClickListener(1, this))
        AnkoInternals.addView(header, doneButton)
        doneButton.layoutParams = FrameLayout.LayoutParams(-2, -1).apply {
            marginEnd = Dimens.SIZE_8DP
            gravity = Gravity.END
        }
        AnkoInternals.addView(root, header)
        // The header is mainSizeOffset high, and the search bar and list below are pushed down by
        // it through top margins.
        header.layoutParams = FrameLayout.LayoutParams(-1, Dimens.mainSizeOffset)

        // Search bar
        val searchBar = SearchBar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        searchBar.inputView.setText(query)
        searchBar.setTextChangeListener(SearchQueryHandler(this@ChapterSearchDialog))
        AnkoInternals.addView(root, searchBar)
        searchBar.layoutParams = FrameLayout.LayoutParams(-1, Dimens.SIZE_44DP).apply { topMargin = Dimens.mainSizeOffset }

        // RecyclerView
        val chapterList = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        chapterList.layoutManager = LinearLayoutManager(requireContext(), 1, false)
        chapterList.adapter = ChapterAdapter()
        chapterList.addOnScrollListener(ScrollStateListener(searchBar))
        AnkoInternals.addView(root, chapterList)
        // A top margin of header height plus 44dp places the list just below the search bar.
        chapterList.layoutParams = FrameLayout.LayoutParams(-1, -1).apply { topMargin = Dimens.mainSizeOffset + Dimens.SIZE_44DP }
        // Kept for setupBottomSheet, which reads its height and layout manager.
        recyclerView = chapterList

        // Empty state
        val noResultsView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), null)
        noResultsView.setText(R.string.no_search_results)
        noResultsView.setTextColor(ThemeColors.dividerColor)
        noResultsView.gravity = Gravity.CENTER
        noResultsView.setPadding(Dimens.SIZE_16DP, 0, Dimens.SIZE_16DP, 0)
        ViewUtils.setVisibleOrGone(noResultsView, filteredIndices.isNotEmpty())
        AnkoInternals.addView(root, noResultsView)
        noResultsView.layoutParams = FrameLayout.LayoutParams(-2, -2).apply { gravity = Gravity.CENTER; topMargin = Dimens.mainSizeOffset + Dimens.SIZE_44DP }
        emptyView = noResultsView

        AnkoInternals.addView(context, root)
        return root
    }

    /**
     * Hides the keyboard once the user starts dragging the list.
     */
    class ScrollStateListener(val searchBar: SearchBar) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtils.hideKeyboard(searchBar)
            }
        }
    }

    /**
     * As an inner class it reads the dialog's current filteredIndices, titles, query and
     * selectedIndex each time it binds.
     */
    inner class ChapterAdapter : RecyclerView.Adapter<ShortcutItemViewHolder>() {
        override fun getItemCount() = filteredIndices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ShortcutItemViewHolder.create(parent)

        override fun onBindViewHolder(holder: ShortcutItemViewHolder, position: Int) {
            // Maps the list position to the original chapter index; for example, position 1 of [0,
            // 2] is chapter 2, which the highlight and click listener use.
            val chapterIndex = filteredIndices[position]
            holder.setHighlighted(chapterIndex == selectedIndex)
            ViewUtils.highlightQuery(holder.titleView, titles[chapterIndex], query)

            holder.row.setOnClickListener(SelectItemClickListener(this@ChapterSearchDialog, chapterIndex))
        }
    }

    companion object {
        /**
         * Shared by every instance, so the chosen order carries over to the next dialog while the
         * process lives.
         */
        @JvmField
        var descending = true
    }
}
