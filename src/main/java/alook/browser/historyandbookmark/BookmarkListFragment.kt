/*
 * Shows the bookmark list, either the top level or the contents of one folder, as a full-screen
 * fragment whose views are built in code. onCreateView builds the bars, search field, list and
 * empty label, and fills siteAndFolders, a mixed list of Site and RecentSites rows that
 * BookmarkAdapter binds by index. Taps, search text, edit mode, deletion and drag reordering all
 * change siteAndFolders and selectedPositions and then notify the adapter. Drag reordering writes
 * a new sortKey to Realm and then rebuilds the list through refreshList. Scroll positions and the
 * last opened folder are kept in the companion object, so they outlive one fragment instance.
 */
package alook.browser.historyandbookmark

import alook.browser.AppContext
import alook.browser.BrowserActionClickListener
import alook.browser.Dimens
import alook.browser.LayerSizer
import alook.browser.NavTextButtons
import alook.browser.applyTextButtonStyle
import alook.browser.findPageByUuid
import alook.browser.ToolbarClickListener
import alook.browser.ViewUtils
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.jetbrains.anko.dip
import app.widgets.CustomRecyclerView
import org.jetbrains.anko._FrameLayout
import io.realm.RealmObject
import keyboard.KeyboardUtils
import app.ui.listeners.MenuClickListener as AddClickListener
import app.ui.listeners.NavigationClickListener as CloseClickListener
import app.ui.listeners.SelectionClickListener as DoneClickListener
import app.ui.listeners.DismissClickListener as EditClickListener
import model.DeleteFolderTransaction
import app.data.RecentSites
import app.data.Site
import alook.browser.theme.ThemeColors
import app.history.ui.ActionClickListener
import app.history.ui.DispatchClickListener
import app.history.ui.BaseDialogFragment
import app.history.ui.FolderPickerClickListener
import app.history.ui.ItemDeleteClickListener as FolderRenameClickListener
import app.history.ui.ItemEditClickListener
import app.history.ui.PositionClickListener
import app.history.ui.RenameFolderTransaction
import app.history.ui.PositionToggleClickListener as RowClickListener
import app.history.ui.SelectionActionClickListener
import app.history.ui.SiteItemClickListener
import app.history.ui.SiteUrlClickListener
import ui.SortComparator
import ui.TextChangeListener
import app.history.ui.UpdateItemTransaction
import org.jetbrains.anko.internals.AnkoInternals
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import viewhelpers.TextViewStyler
import app.ui.NavigationBarView
import app.ui.SearchBar
import app.ui.ShortcutViewHolder
import app.ui.showTextEditDialog
import java.util.Collections
import io.realm.Case

/**
 * A null parentFolder means the top-level list and a non-null one means a single folder;
 * isInFolder() decides which bars onCreateView builds.
 */
class BookmarkListFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView and read by the scroll save and restore in onPause and onResume;
     * onDestroyView releases it.
     */
    var recyclerView: CustomRecyclerView? = null
    /**
     * Set to null in onDestroyView, so calls made after that skip their notify steps through the
     * safe calls.
     */
    @JvmField
    var adapter: BookmarkAdapter? = null
    /**
     * The folder whose contents are shown; when it is null the list shows the top-level bookmarks.
     */
    @JvmField
    var parentFolder: RecentSites? = null
    /**
     * Only created inside a folder, so toggleEditMode uses it being null to tell it is at the top
     * level.
     */
    var doneButton: TextView? = null
    /**
     * Set when a site row is opened; onPause then records this folder as lastFolderUuid.
     */
    var siteOpened = false
    /**
     * lateinit, so updateEmptyView must not run before onCreateView.
     */
    lateinit var emptyView: TextView

    // bottom bars and edit mode buttons
    lateinit var normalBookmarkRootBar: NavigationBarView
    /**
     * Shares the bottom slot with normalBookmarkRootBar; updateBottomBars shows exactly one of the
     * two.
     */
    lateinit var editBookmarkRootBar: NavigationBarView
    /**
     * Its label switches between select all and deselect all in updateBottomBars.
     */
    lateinit var selectAllDeselectAllBtn: TextView
    /**
     * Enabled only while at least one row is selected and no selected row is a folder.
     */
    lateinit var moveBtn: TextView

    lateinit var searchBar: SearchBar
    /**
     * Controls the row layout in the adapter, the drag helper and which bottom bar is shown.
     */
    var editMode = false
    /**
     * An empty query means the full list; any other text makes refreshList search instead.
     */
    var query = ""
    /**
     * Each element is a Site or a RecentSites; calcSortKey, onItemClick and the adapter branch on
     * that type.
     */
    lateinit var siteAndFolders: ArrayList<RealmObject>
    /**
     * Holds row indices, not items, so removing rows must shift them; see forgetRow.
     */
    @JvmField
    val selectedPositions = ArrayList<Int>()
    /**
     * Attached only while in edit mode, so rows can be dragged only then.
     */
    val touchHelper = ItemTouchHelper(ReorderCallback())

    /**
     * Builds the whole layout in code and returns null when there is no container to take a
     * context from. The list's top margin makes room for the search bar, plus the folder top bar
     * when inside a folder. Its bottom margin keeps it clear of the bottom bar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = container?.context ?: return null
        val contentView = _FrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        contentView.setBackgroundColor(ThemeColors.toolbarColor)

        // The top bar with back, title and done exists only inside a folder.
        if (isInFolder()) {
            val topBar = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0), false, false)

            val backButton = ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(topBar), 0), null, alook.browser.R.drawable.ic_action_back)
            val backIcon = backButton.drawable
            val backIconSize = backButton.dip(40)
            val backLayers = LayerDrawable(arrayOf(backIcon))
            // The icon is wrapped in a single-layer LayerDrawable centred in the button, with a
            // size of at most 40dp and never above its own intrinsic width.
            LayerSizer.fitLayerSize(backIcon, backIconSize, backLayers, 0, Math.min(backIcon.intrinsicWidth, backIconSize))
            backLayers.setLayerGravity(0, Gravity.CENTER)
            backButton.setImageDrawable(backLayers)
            backButton.scaleType = ImageView.ScaleType.CENTER
            backButton.imageTintList = ThemeColors.colorStateList(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor)
            val rowHeight = Dimens.rowHeight
            backButton.minimumWidth = rowHeight
            ViewUtils.applyRipple(backButton)
            backButton.setPadding(0, 0, 0, 0)
            backButton.setOnClickListener(CloseClickListener(1, this))
            AnkoInternals.addView(topBar, backButton)
            val backParams = FrameLayout.LayoutParams(Dimens.barHeight, ViewGroup.LayoutParams.MATCH_PARENT)
            val sideMargin = Dimens.sideMargin
            backParams.marginStart = sideMargin
            backButton.layoutParams = backParams

            val folderName = parentFolder?.name
            val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(topBar), 0), null)
            titleView.text = folderName
            TextViewStyler.styleTextView(titleView, ThemeColors.disabledTextColor, 17.0f, 1)
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.gravity = Gravity.CENTER
            AnkoInternals.addView(topBar, titleView)
            val titleParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleParams.gravity = Gravity.CENTER
            // The 80dp on each side keeps the centred title from running under the back button on
            // the left and the done button on the right.
            titleParams.setMargins(topBar.context.dip(80), 0, topBar.context.dip(80), 0)
            titleView.layoutParams = titleParams

            val doneText = AppContext.getAppContext().getString(alook.browser.R.string.done)
            val doneView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(topBar), 0), null)
            if (doneText != null) {
                doneView.text = doneText
            }
            TextStyleApplier.apply(doneView, Gravity.CENTER, 15.0f, true)
            val donePaddingStart = NavTextButtons.applyTextButtonStyle(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor, doneView, rowHeight, "context", 12)
            doneView.setPadding(donePaddingStart, 0, doneView.context.dip(12), 0)
            ViewUtils.applyRipple(doneView)
            doneView.setOnClickListener(DoneClickListener(1, this))
            AnkoInternals.addView(topBar, doneView)
            val doneParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            doneParams.gravity = Gravity.END
            doneParams.marginEnd = sideMargin
            doneView.layoutParams = doneParams
            doneButton = doneView

            AnkoInternals.addView(contentView, topBar)
            topBar.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.barHeight)
        }

        // The search bar sits at the top, or just below the folder top bar, and its text changes
        // are passed back to this fragment.
        val bar = SearchBar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
        bar.setTextChangeListener(TextChangeListener(this))
        AnkoInternals.addView(contentView, bar)
        val rowHeight = Dimens.rowHeight
        val searchParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
        if (isInFolder()) {
            searchParams.topMargin = Dimens.barHeight
        }
        bar.layoutParams = searchParams
        searchBar = bar

        val list = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
        list.setLayoutManager(LinearLayoutManager(context, 1, false))
        // siteAndFolders must be filled before the adapter is attached, because the adapter reads
        // it for its count and rows.
        siteAndFolders = buildBookmarkList(parentFolder)
        adapter = BookmarkAdapter()
        list.setAdapter(adapter)
        // Starting a drag on the list hides the soft keyboard that the search bar opened.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideKeyboard(searchBar)
                }
            }
        })
        AnkoInternals.addView(contentView, list)
        val listParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listParams.bottomMargin = Dimens.barHeight
        // For example, inside a folder the list starts one bar height plus one row height from the
        // top; at the top level it starts one row height down, below the search bar only.
        listParams.topMargin = if (isInFolder()) Dimens.barHeight + rowHeight else rowHeight
        list.layoutParams = listParams
        recyclerView = list

        val empty = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0), null)
        empty.setText(alook.browser.R.string.bookmarks_you_save_will_show_up_here_)
        empty.setTextColor(ThemeColors.dividerColor)
        empty.gravity = Gravity.CENTER
        val emptyPadding = Dimens.emptyPadding
        empty.setPadding(emptyPadding, 0, emptyPadding, 0)
        // The empty label starts hidden whenever there is at least one row.
        ViewUtils.setGone(empty, !siteAndFolders.isEmpty())
        AnkoInternals.addView(contentView, empty)
        val emptyParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        emptyParams.gravity = Gravity.CENTER
        emptyParams.bottomMargin = Dimens.barHeight
        empty.layoutParams = emptyParams
        emptyView = empty

        // The normal bottom bar: a sort button inside a folder or an add button at the top level,
        // plus edit on the right.
        val normalBar = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0), true, false)
        if (isInFolder()) {
            // The label names the order opposite to the stored preference: when ascending is
            // stored, the button reads descending.
            val sortTextId = if (isBookmarkAscending()) {
                alook.browser.R.string.descending
            } else {
                alook.browser.R.string.ascending
            }
            val sortText = AppContext.getAppContext().getString(sortTextId)
            val sortView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(normalBar), 0), null)
            if (sortText != null) {
                sortView.text = sortText
            }
            TextStyleApplier.apply(sortView, Gravity.CENTER, 15.0f, true)
            val sortPaddingStart = NavTextButtons.applyTextButtonStyle(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor, sortView, rowHeight, "context", 12)
            sortView.setPadding(sortPaddingStart, 0, sortView.context.dip(12), 0)
            ViewUtils.applyRipple(sortView)
            sortView.setOnClickListener(ActionClickListener(0, sortView, this))
            AnkoInternals.addView(normalBar, sortView)
            val sortParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            sortParams.marginStart = Dimens.sideMargin
            sortView.layoutParams = sortParams
        } else {
            val addButton = ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(normalBar), 0), null, alook.browser.R.drawable.ic_action_add)
            val addIcon = addButton.drawable
            val addIconSize = addButton.dip(40)
            val addLayers = LayerDrawable(arrayOf(addIcon))
            LayerSizer.fitLayerSize(addIcon, addIconSize, addLayers, 0, Math.min(addIcon.intrinsicWidth, addIconSize))
            addLayers.setLayerGravity(0, Gravity.CENTER)
            addButton.setImageDrawable(addLayers)
            addButton.scaleType = ImageView.ScaleType.CENTER
            addButton.imageTintList = ThemeColors.colorStateList(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor)
            addButton.minimumWidth = rowHeight
            ViewUtils.applyRipple(addButton)
            addButton.setPadding(0, 0, 0, 0)
            addButton.setOnClickListener(AddClickListener(1, this))
            AnkoInternals.addView(normalBar, addButton)
            val addParams = FrameLayout.LayoutParams(Dimens.barHeight, ViewGroup.LayoutParams.MATCH_PARENT)
            addParams.marginStart = Dimens.addButtonMargin
            addButton.layoutParams = addParams
        }
        val editText = AppContext.getAppContext().getString(alook.browser.R.string.edit)
        val editView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(normalBar), 0), null)
        if (editText != null) {
            editView.text = editText
        }
        TextStyleApplier.apply(editView, Gravity.CENTER, 15.0f, true)
        val editPaddingStart = NavTextButtons.applyTextButtonStyle(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor, editView, rowHeight, "context", 12)
        editView.setPadding(editPaddingStart, 0, editView.context.dip(12), 0)
        ViewUtils.applyRipple(editView)
        editView.setOnClickListener(EditClickListener(1, this))
        AnkoInternals.addView(normalBar, editView)
        val editParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        editParams.gravity = Gravity.END
        val sideMargin = Dimens.sideMargin
        editParams.marginEnd = sideMargin
        editView.layoutParams = editParams
        AnkoInternals.addView(contentView, normalBar)
        val normalBarParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.barHeight)
        normalBarParams.gravity = Gravity.BOTTOM
        normalBar.layoutParams = normalBarParams
        normalBookmarkRootBar = normalBar

        // The edit bar starts hidden and takes the same bottom slot as the normal bar.
        val editBar = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0), true, false)
        ViewUtils.setGone(editBar, true)

        val trashButton = ImageButtonFactory.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(editBar), 0), null, alook.browser.R.drawable.ic_action_trash)
        val trashIcon = trashButton.drawable
        val trashIconSize = trashButton.dip(40)
        val trashLayers = LayerDrawable(arrayOf(trashIcon))
        LayerSizer.fitLayerSize(trashIcon, trashIconSize, trashLayers, 0, Math.min(trashIcon.intrinsicWidth, trashIconSize))
        trashLayers.setLayerGravity(0, Gravity.CENTER)
        trashButton.setImageDrawable(trashLayers)
        trashButton.scaleType = ImageView.ScaleType.CENTER
        trashButton.imageTintList = ThemeColors.colorStateList(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor)
        trashButton.minimumWidth = rowHeight
        ViewUtils.applyRipple(trashButton)
        trashButton.setPadding(0, 0, 0, 0)
        trashButton.setOnClickListener(ToolbarClickListener(2, this))
        AnkoInternals.addView(editBar, trashButton)
        val trashParams = FrameLayout.LayoutParams(Dimens.barHeight, ViewGroup.LayoutParams.MATCH_PARENT)
        trashParams.marginStart = sideMargin
        trashButton.layoutParams = trashParams

        val selectAllText = AppContext.getAppContext().getString(alook.browser.R.string.select_all)
        val selectAllView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(editBar), 0), null)
        if (selectAllText != null) {
            selectAllView.text = selectAllText
        }
        TextStyleApplier.apply(selectAllView, Gravity.CENTER, 15.0f, true)
        val selectAllPaddingStart = NavTextButtons.applyTextButtonStyle(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor, selectAllView, rowHeight, "context", 12)
        selectAllView.setPadding(selectAllPaddingStart, 0, selectAllView.context.dip(12), 0)
        ViewUtils.applyRipple(selectAllView)
        selectAllView.setOnClickListener(BrowserActionClickListener(1, this))
        AnkoInternals.addView(editBar, selectAllView)
        val selectAllParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The trash button is barHeight wide and has a sideMargin start margin, so this offset
        // puts select all directly after it.
        selectAllParams.marginStart = Dimens.barHeight + sideMargin
        selectAllView.layoutParams = selectAllParams
        selectAllDeselectAllBtn = selectAllView

        val moveText = AppContext.getAppContext().getString(alook.browser.R.string.move)
        val moveView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(editBar), 0), null)
        if (moveText != null) {
            moveView.text = moveText
        }
        TextStyleApplier.apply(moveView, Gravity.CENTER, 15.0f, true)
        val movePaddingStart = NavTextButtons.applyTextButtonStyle(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor, moveView, rowHeight, "context", 12)
        moveView.setPadding(movePaddingStart, 0, moveView.context.dip(12), 0)
        ViewUtils.applyRipple(moveView)
        moveView.setOnClickListener(FolderPickerClickListener(this))
        AnkoInternals.addView(editBar, moveView)
        val moveParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        moveParams.gravity = Gravity.CENTER
        moveView.layoutParams = moveParams
        moveBtn = moveView

        val finishText = AppContext.getAppContext().getString(alook.browser.R.string.done)
        val finishView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(editBar), 0), null)
        if (finishText != null) {
            finishView.text = finishText
        }
        TextStyleApplier.apply(finishView, Gravity.CENTER, 15.0f, true)
        val finishPaddingStart = NavTextButtons.applyTextButtonStyle(ThemeColors.tintPressedColor, ThemeColors.disabledTextColor, ThemeColors.tintDisabledColor, finishView, rowHeight, "context", 12)
        finishView.setPadding(finishPaddingStart, 0, finishView.context.dip(12), 0)
        ViewUtils.applyRipple(finishView)
        // This uses the same listener type as the edit button, so done in the edit bar leaves edit
        // mode the way edit entered it.
        finishView.setOnClickListener(EditClickListener(1, this))
        AnkoInternals.addView(editBar, finishView)
        val finishParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        finishParams.gravity = Gravity.END
        finishParams.marginEnd = sideMargin
        finishView.layoutParams = finishParams

        AnkoInternals.addView(contentView, editBar)
        val editBarParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.barHeight)
        editBarParams.gravity = Gravity.BOTTOM
        editBar.layoutParams = editBarParams
        editBookmarkRootBar = editBar

        AnkoInternals.addView(context, contentView)
        return contentView
    }

    /**
     * Drops the list's adapter and this fragment's reference to it when the view goes away; the
     * next onCreateView makes a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.let { ViewUtils.releaseRecyclerView(it) }
        recyclerView?.setAdapter(null)
        adapter = null
    }

    /**
     * Saves the first visible row: per folder id in scrollPositions, or in rootScrollPosition at
     * the top level. A missing layout manager saves 0.
     */
    override fun onPause() {
        super.onPause()
        val lm = (recyclerView?.layoutManager) as? LinearLayoutManager
        val firstVisiblePosition = lm?.findFirstVisibleItemPosition() ?: 0
        if (isInFolder()) {
            // Records this folder only if a site was opened from it; otherwise the stored value is
            // cleared.
            lastFolderUuid = if (siteOpened) parentFolder!!.id else null
            scrollPositions[parentFolder!!.id] = firstVisiblePosition
        } else {
            rootScrollPosition = firstVisiblePosition
        }
    }

    /**
     * Restores the scroll saved by onPause; position 0 is skipped since the list already starts
     * there.
     */
    override fun onResume() {
        super.onResume()
        if (isInFolder()) {
            val position = scrollPositions[parentFolder!!.id] ?: 0
            if (position > 0) recyclerView?.scrollToPosition(position)
        } else {
            val position = rootScrollPosition
            if (position > 0) recyclerView?.scrollToPosition(position)
        }
    }

    /**
     * Hides the label when there are rows. When it is shown, the text tells an empty bookmark
     * store from a search that found nothing.
     */
    fun updateEmptyView() {
        ViewUtils.setGone(emptyView, !siteAndFolders.isEmpty())
        if (ViewUtils.isVisible(emptyView)) {
            emptyView.setText(
                if (query.isEmpty()) alook.browser.R.string.bookmarks_you_save_will_show_up_here_ else alook.browser.R.string.no_search_results
            )
        }
    }

    /**
     * Returns the sortKey of the row at newPosition. Each row must be a RecentSites or a Site, and
     * the index must be in range or this throws.
     */
    fun calcSortKey(newPosition: Int): Long {
        val item = siteAndFolders[newPosition]
        if (item is RecentSites) {
            return item.sortKey
        }
        return (item as Site).sortKey
    }

    /**
     * Out-of-range positions are ignored; otherwise the key is written inside a Realm transaction
     * for the row at itemPosition.
     */
    private fun setSortKey(itemPosition: Int, sortKey: Long) {
        if (itemPosition < 0 || itemPosition >= siteAndFolders.size) return
        AppContext.getDefaultRealm().executeTransaction(UpdateItemTransaction(this, itemPosition, sortKey))
    }

    /**
     * Flipping edit mode also resets the selection and rebinds every row, so checkboxes and detail
     * icons change at once.
     */
    fun toggleEditMode() {
        editMode = !editMode
        // Passing null detaches the drag helper, which turns reordering off outside edit mode.
        touchHelper.attachToRecyclerView(if (editMode) recyclerView else null)
        selectedPositions.clear()
        updateBottomBars()
        adapter?.notifyDataSetChanged()
        updateEmptyView()
        val done = doneButton
        // Inside a folder the top-bar done button hides during edit mode; at the top level the
        // listener is told instead.
        if (done != null) {
            ViewUtils.setGone(done, editMode)
        } else {
            listener?.onEditModeChanged(editMode)
        }
    }

    /**
     * Shows the bar that matches editMode and, in edit mode, refreshes the select-all label and
     * the move button.
     */
    fun updateBottomBars() {
        ViewUtils.setGone(normalBookmarkRootBar, editMode)
        ViewUtils.setGone(editBookmarkRootBar, !editMode)
        if (editMode) {
            // The label reads deselect all only when every row is selected; for example, 3 of 3
            // selected gives deselect all, and 2 of 3 gives select all.
            val selectAllString =
                if (selectedPositions.isEmpty() || selectedPositions.size != siteAndFolders.size) alook.browser.R.string.select_all else alook.browser.R.string.deselect_all
            selectAllDeselectAllBtn.setText(selectAllString)

            // folders can't be moved into another folder
            val isMoveEnable = selectedPositions.isNotEmpty() && selectedPositions.all { position ->
                val entity = siteAndFolders.getOrNull(position)
                // An index with no row gives null, which is not a RecentSites, so it does not
                // block moving.
                entity !is RecentSites
            }
            moveBtn.isEnabled = isMoveEnable
        }
    }

    fun isInFolder() = parentFolder != null

    /**
     * Removes the row by item rather than by index, then shifts the selection and tells the
     * adapter about the one removed row.
     */
    fun deleteSite(site: Site, position: Int) {
        Site.SiteOps.trimOldSites(1, 0, site)
        siteAndFolders.remove(site)
        forgetRow(position)
        adapter?.notifyItemRangeRemoved(position, 1)
        updateEmptyView()
    }

    /** Selected indices after the removed row move up by one to keep naming the same items. */
    private fun forgetRow(position: Int) {
        // On a List of Int this removes the value position, not the element at that index. For
        // example, selected [1, 4, 6] with row 4 removed becomes [1, 6] and then [1, 5].
        selectedPositions.remove(position)
        for (i in selectedPositions.indices) {
            if (selectedPositions[i] > position) selectedPositions[i] = selectedPositions[i] - 1
        }
        // The selection count changed, so the select-all label and the move button must be
        // recomputed.
        updateBottomBars()
    }

    /**
     * Does nothing when the fragment is detached. After the dialog returns a name, the rename runs
     * in a Realm transaction and only that row is rebound.
     */
    fun renameFolder(bookmarkFolder: RecentSites, position: Int) {
        val activity = activity ?: return
        showTextEditDialog(activity, bookmarkFolder.name, alook.browser.R.string.rename, alook.browser.R.string.name) { result: String ->
            AppContext.getDefaultRealm().executeTransaction(RenameFolderTransaction(bookmarkFolder, result))
            siteAndFolders[position] = bookmarkFolder
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Finds the item by uuid as a page first and as a folder second, deletes it from storage, then
     * removes its row.
     */
    fun removeByUuid(uuid: String) {
        val site = uuid.findPageByUuid()
        val folderQuery = AppContext.getDefaultRealm().where(RecentSites::class.java)
        folderQuery.equalTo("uuid", uuid)
        val folder = folderQuery.findFirst()

        // When no page matches, the folder result is used and must exist, or the non-null
        // assertion throws.
        val position = if (site == null) {
            siteAndFolders.indexOf(folder!!)
        } else {
            siteAndFolders.indexOf(site)
        }
        // An item that is not in the current, perhaps filtered, list leaves the list untouched.
        if (position == -1) return

        when (siteAndFolders[position]) {
            is RecentSites -> {
                // Each child site of the folder is removed before the folder itself is deleted,
                // and only while the folder object is still a valid managed Realm object.
                if (RealmObject.isValid(folder!!) && RealmObject.isManaged(folder)) {
                    for (child in folder.getSites()) {
                        Site.SiteOps.removeSite(child)
                    }
                    AppContext.getDefaultRealm().executeTransaction(DeleteFolderTransaction(folder))
                }
            }
            is Site -> {
                Site.SiteOps.removeSite(site!!)
            }
        }
        siteAndFolders.removeAt(position)
        forgetRow(position)
        adapter?.notifyItemRangeRemoved(position, 1)
        // Rows after the removed one are rebound because their click listeners captured their old
        // positions in onBindViewHolder. For example, removing index 1 from 5 rows leaves 4, so 3
        // rows starting at index 1 are rebound.
        adapter?.let {
            val stateChangeSize = siteAndFolders.size - position
            it.notifyItemRangeChanged(position, stateChangeSize, null)
        }
        updateEmptyView()
    }

    /**
     * Rebuilds siteAndFolders from storage or from a search, and clears the selection first
     * because old indices would name other rows afterwards.
     */
    fun refreshList() {
        selectedPositions.clear()
        updateBottomBars()

        val list: ArrayList<RealmObject>
        if (query.isEmpty()) {
            list = buildBookmarkList(parentFolder)
        } else {
            val folder = parentFolder
            if (folder != null) {
                // Inside a folder only that folder's sites are searched, matching the title or the
                // url without regard to case; a null title counts as no match.
                val matches = folder.getSites().filter { site ->
                    (site.title?.contains(query, ignoreCase = true) ?: false) ||
                            site.url.contains(query, ignoreCase = true)
                }
                // The matches are reversed when the stored order is descending.
                list = ArrayList(if (!isBookmarkAscending()) matches.reversed() else matches)
            } else {
                list = ArrayList()
                // At the top level a Realm query finds non-deleted sites with a non-zero bookmark
                // field whose title or url contains the query.
                val siteQuery = AppContext.getDefaultRealm().where(Site::class.java)
                siteQuery.notEqualTo("bookmark", 0)
                siteQuery.equalTo("deleted", false)
                // The group limits the OR to title and url, so the bookmark and deleted conditions
                // apply to both.
                siteQuery.beginGroup()
                siteQuery.contains("title", query, Case.INSENSITIVE)
                siteQuery.or()
                siteQuery.contains("url", query, Case.INSENSITIVE)
                siteQuery.endGroup()
                val sites = siteQuery.findAll()
                // Folders match on their name, and deleted folders are left out.
                val folderQuery = AppContext.getDefaultRealm().where(RecentSites::class.java)
                folderQuery.contains("name", query, Case.INSENSITIVE)
                folderQuery.equalTo("deleted", false)
                val folders = folderQuery.findAll()
                list.addAll(sites)
                list.addAll(folders)
                // Sites and folders are merged into one list, sorted together with SortComparator,
                // and reversed for descending order.
                if (list.size > 1) {
                    list.sortWith(SortComparator())
                }
                if (!isBookmarkAscending()) {
                    Collections.reverse(list)
                }
            }
        }
        siteAndFolders = list
        adapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    /**
     * Positions with no row are ignored. In edit mode a tap toggles selection; otherwise a site
     * opens its url and a folder opens through the listener.
     */
    fun onItemClick(position: Int) {
        val d0_ = siteAndFolders.getOrNull(position) ?: return

        if (editMode) {
            if (position in selectedPositions) {
                // This removes the value position from the selection, not the element at that
                // index.
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            adapter?.notifyItemChanged(position)
            updateBottomBars()
            return
        }

        when (d0_) {
            is Site -> {
                // Marks that a site was opened, so onPause records this folder in lastFolderUuid.
                siteOpened = true
                listener?.loadUrl(d0_.url)
            }
            is RecentSites -> {
                // The keyboard is hidden before the folder opens so it does not stay over the next
                // screen.
                KeyboardUtils.hideKeyboard(searchBar)
                listener?.openFolder(d0_)
            }
        }
    }

    // --- Inner Classes ---
    inner class BookmarkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Row count follows siteAndFolders directly, so any change to that list must be followed
         * by a notify call.
         */
        override fun getItemCount(): Int = siteAndFolders.size

        /**
         * Binds one row by its type. Every listener set here captures position, so rows must be
         * rebound whenever indices shift.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ShortcutViewHolder
            val d0_ = siteAndFolders[position]

            // The separator is hidden only under the last row.
            ViewUtils.setVisible(viewHolder.separator, position < itemCount - 1)

            val isFolder = d0_ is RecentSites
            if (d0_ is RecentSites) {
                ViewUtils.setGone(viewHolder.accessoryView, true)
                val size = d0_.getSites().size
                // Clears any Glide load still pending on this view, so a site favicon from a
                // recycled row cannot replace the folder icon.
                Glide.with(viewHolder.iconView).clear(viewHolder.iconView)
                viewHolder.iconView.setImageResource(alook.browser.R.drawable.ic_bookmark_folder)
                viewHolder.iconView.alpha = 1.0f
                viewHolder.iconView.setColorFilter(ThemeColors.switchTrackColor)
                viewHolder.iconView.visibility = View.VISIBLE

                ViewUtils.setHighlightedText(viewHolder.titleView, d0_.name, query)

                // The plural template is used only for more than one site; 0 and 1 both use the
                // singular template.
                val itemCountText = if (size > 1) {
                    val template = viewHolder.itemView.resources.getString(alook.browser.R.string._d_items)
                    String.format(template, size)
                } else {
                    val template = viewHolder.itemView.resources.getString(alook.browser.R.string._d_item)
                    String.format(template, size)
                }
                viewHolder.subtitleView.text = itemCountText

                // In edit mode the detail button shows info for the folder; otherwise it shows a
                // forward arrow that opens the folder by position.
                if (editMode) {
                    viewHolder.setDetailIcon(alook.browser.R.drawable.ic_detail_info)
                    viewHolder.detailButton.setOnClickListener(ItemEditClickListener(position, this@BookmarkListFragment, d0_))
                } else {
                    viewHolder.setDetailIcon(alook.browser.R.drawable.ic_cell_right_forward_arrow)
                    viewHolder.detailButton.setOnClickListener(PositionClickListener(this@BookmarkListFragment, position))
                }
                viewHolder.trailingView.setOnClickListener(SiteUrlClickListener(this@BookmarkListFragment, d0_))
                viewHolder.actionButton?.setText(alook.browser.R.string.rename)
                viewHolder.actionButton?.setOnClickListener(FolderRenameClickListener(position, this@BookmarkListFragment, d0_))
            } else if (d0_ is Site) {
                // The folder branch sets a tint and full alpha, so a recycled view must have both
                // undone before it shows a site.
                viewHolder.iconView.clearColorFilter()
                viewHolder.iconView.alpha = ThemeColors.dimRatio
                viewHolder.bindSite(d0_, query)

                viewHolder.setDetailIcon(alook.browser.R.drawable.ic_detail_info)
                viewHolder.detailButton.setOnClickListener(SiteItemClickListener(position, this@BookmarkListFragment, d0_))
                viewHolder.trailingView.setOnClickListener(SelectionActionClickListener(0, d0_, this@BookmarkListFragment))
                viewHolder.actionButton?.setText(alook.browser.R.string.to_homepage)
                viewHolder.actionButton?.setOnClickListener(DispatchClickListener(position, this@BookmarkListFragment, d0_))
            }

            viewHolder.contentView.setOnClickListener(RowClickListener(this@BookmarkListFragment, position))
            // The long-press menu offers rename and delete for a folder, and move to homepage and
            // delete for a site.
            val items = listOf(if (!isFolder) alook.browser.R.string.move_to_homepage else alook.browser.R.string.rename, alook.browser.R.string.delete)
            ViewUtils.setupContextMenu(viewHolder.contentView, items, SiteMenuAction(position, this@BookmarkListFragment, d0_), ValidSiteRefresher(position, this@BookmarkListFragment, d0_))
            viewHolder.setEditMode(editMode)
            // Outside edit mode the background is set to transparent so a checked highlight left
            // on a recycled view does not remain.
            if (editMode) {
                viewHolder.setChecked(position in selectedPositions)
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
                = ShortcutViewHolder.ShortcutViewFactory.create(parent, true, true, alook.browser.R.string.to_homepage, true, false, true)
    }

    // When an item is dragged and dropped, this callback is invoked. It calculates the item's new position
    // and updates the item's `sortKey`. The `sortKey` must reflect the item's new position to be saved
    // permanently in the database.
    inner class ReorderCallback : ItemTouchHelper.Callback() {
        var dragStartPosition = 0

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // drag up and down, no swipe
            return 196611
        }

        /**
         * Only the on-screen rows move; siteAndFolders keeps its order before the drag, and
         * clearView relies on that.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, b0_: RecyclerView.ViewHolder): Boolean {
            adapter?.notifyItemMoved(viewHolder.getAdapterPosition(), b0_.getAdapterPosition())
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        /**
         * Records the row that the drag started from when a drag begins.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragStartPosition = viewHolder?.getAdapterPosition() ?: 0
            }
        }

        /**
         * When the drop ends, gives the dragged item a sortKey between its new neighbours, then
         * rebuilds the list from storage. An invalid adapter position falls back to the start, and
         * a drop back on the start changes nothing.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val toPosition = if (viewHolder.getAdapterPosition() < 0) dragStartPosition else viewHolder.getAdapterPosition()
            if (toPosition == dragStartPosition) return

            val first = rootScrollPosition
            // siteAndFolders is still in its pre-drag order, so index toPosition holds the item
            // the dragged row now sits next to, and dragStartPosition still holds the dragged
            // item.
            val newSortKey = calcSortKey(toPosition)
            // Moving down puts the item between toPosition and toPosition + 1. For example, with
            // keys [100, 200, 300, 400] and a drag from 0 to 2, the new key is (400 - 300) / 2 +
            // 300 = 350.
            if (toPosition > dragStartPosition) {
                if (toPosition + 1 < siteAndFolders.size) {
                    val nextSortKey = calcSortKey(toPosition + 1)
                    setSortKey(dragStartPosition, (nextSortKey - newSortKey) / 2 + newSortKey)
                } else {
                    // With no row below, the key is placed 3000 past the last row's key.
                    setSortKey(dragStartPosition, newSortKey + 3000)
                }
            } else {
                // Moving up puts the item between toPosition - 1 and toPosition. For example, with
                // keys [100, 200, 300, 400] and a drag from 3 to 1, the new key is 200 - (200 -
                // 100) / 2 = 150.
                if (toPosition - 1 >= 0) {
                    val previousSortKey = calcSortKey(toPosition - 1)
                    setSortKey(dragStartPosition, newSortKey - (newSortKey - previousSortKey) / 2)
                } else {
                    // With no row above, the key is placed 100000 below the first row's key.
                    setSortKey(dragStartPosition, newSortKey - 100000)
                }
            }

            // The rebuild is posted so it runs after the drag helper has finished with this view
            // holder; it reloads the list in its new order and clears stale selection indices.
            Dimens.postToMainThread {
                refreshList()
            }
        }
    }

    /**
     * Static state that outlives a single fragment instance within the process.
     */
    companion object {
        @JvmField
        var rootScrollPosition = 0

        @JvmField
        var lastFolderUuid: String? = null

        /**
         * Keyed by folder id; it holds the first visible row saved in onPause for each folder.
         */
        @JvmField
        val scrollPositions = HashMap<String, Int>()

        /**
         * Reads the stored order from the default preferences; ascending is used when none has
         * been stored.
         */
        fun isBookmarkAscending() = AppContext.getDefaultPrefs().getBoolean("isBookmarkAscending", true)

        /**
         * The JvmStatic alias lets Java code call this without going through the companion
         * instance.
         */
        @JvmStatic
        fun isAscending() = isBookmarkAscending()
    }
}
