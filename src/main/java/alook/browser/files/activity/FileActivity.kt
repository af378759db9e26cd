/*
 * Hosts a stack of FileListFragment views, one per folder, inside a layout built in code: a top
 * bar, a horizontal breadcrumb row and a fragment container. titleRecyclerViewAdapter.files is
 * kept parallel to that stack. Opening a folder adds a fragment and appends the folder. Back
 * removes the last breadcrumb and pops. Tapping a breadcrumb pops until that folder is last.
 * Edit-mode state lives in the top fragment, reached through fileFragment, while toggleSelectMode
 * switches the bar buttons to match. FileEvents from the app event bus, and every resume after the
 * first, reload the top list.
 */
package alook.browser.files.activity

import actions.FileEvent
import actions.FolderSiteManager
import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.Dimens
import alook.browser.LayerSizer
import alook.browser.R
import alook.browser.TextButtonStyler
import alook.browser.ViewUtils
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import alook.browser.filelist.FileActionListener
import alook.browser.filelist.FileListFragment
import app.folders.FolderAdapter
import app.folders.FolderSelectListener
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import app.ui.listeners.MenuClickListener
import app.ui.listeners.NavigationClickListener
import app.ui.listeners.SelectionClickListener
import app.ui.listeners.ToggleClickListener
import tabs.ResourceRequestInfo
import alook.browser.theme.ThemeColors
import app.ui.NavigationBarView
import org.jetbrains.anko.dip
import android.util.helpers.ButtonStyler
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import viewhelpers.TextViewStyler
import app.widgets.CustomRecyclerView
import java.io.File
import gallery.ImageItem

class FileActivity : BaseBrowserActivity(), FolderSelectListener, FileActionListener {
    /**
     * Opening a folder adds a fragment tagged with the folder's absolute path and records it on
     * the back stack, then appends the folder to the breadcrumbs so both grow together;
     * onFileSelected later finds fragments by this tag.
     */
    override fun onFileAction(fragment: FileListFragment, file: File) {
        actionBarTitle.text = FolderSiteManager.getDisplayName(file)
        val newFragment = createFileFragment(file)
        val transaction = ViewUtils.createAnimatedTransaction(supportFragmentManager, false)
        transaction.add(R.id.file_activity_fragment_container, newFragment, file.absolutePath)
        // The back-stack entry is what handleBackPressed and onFileSelected pop; its empty name is
        // never used for lookup here.
        transaction.addToBackStack("")
        transaction.commit()
        titleRecyclerViewAdapter.files.add(file)
        titleRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Packs the folder and the absolute paths of the chosen files into a ResourceRequestInfo and
     * stores it on the main activity when there is one; showFloatingVideo runs whether or not a
     * main activity exists.
     */
    override fun onFilesChosen(folder: File, files: ArrayList<File>) {
        val mainActivity = AppUtils.mainActivity
        if (mainActivity != null) {
            val request = ResourceRequestInfo(folder.absolutePath, folder.name)
            // Sized to the number of chosen files, one absolute path per file, in the same order.
            val list = ArrayList<String>(files.size)
            for (f in files) {
                list.add(f.absolutePath)
            }
            request.resourceHeaders = list
            mainActivity.tabContainer = request
        }
        showFloatingVideo()
    }

    lateinit var actionBarRecyclerView: RecyclerView
    lateinit var actionBarBackButton: ImageButton
    /**
     * Select-all button; toggleSelectMode switches its visibility together with the back button's.
     */
    lateinit var selectAllDeselectAllBtn: TextView
    lateinit var actionBarTitle: TextView
    lateinit var actionBarSelectButton: TextView
    /**
     * Set only once onCreate reaches event-bus registration, so onDestroy skips unregistering when
     * onCreate returned early because the activity was finishing or the file was missing.
     */
    var registered = false
    /**
     * Breadcrumb list: files starts with the external root and ends with the folder of the top
     * fragment.
     */
    lateinit var titleRecyclerViewAdapter: FolderAdapter

    /**
     * Walks the attached fragments from newest to oldest and returns the first FileListFragment.
     * The !! throws NullPointerException if none is attached, so every caller (back handling,
     * resume, events) needs at least one list fragment present.
     */
    val fileFragment: FileListFragment
        get() {
            var resultFragment: FileListFragment? = null
            val fragments = supportFragmentManager.fragments
            val iterator = fragments.reversed().iterator()
            while (iterator.hasNext()) {
                val fragment = iterator.next()
                if (fragment is FileListFragment) {
                    resultFragment = fragment
                    break
                }
            }
            return resultFragment!!
        }

    /**
     * Back leaves edit mode first. Otherwise, when a single fragment is attached there is no
     * deeper folder, so the base class handles it. When more are attached, the last breadcrumb is
     * dropped, the stack pops, and the list and title are refreshed.
     */
    override fun handleBackPressed() {
        if (fileFragment.editMode) {
            toggleSelectMode()
        } else {
            val fragments = supportFragmentManager.fragments
            if (fragments.size <= 1) {
                super.handleBackPressed()
            } else {
                if (titleRecyclerViewAdapter.files.isNotEmpty()) {
                    // The breadcrumb is removed before the pop so list and stack shrink together;
                    // the index comes from the adapter's itemCount.
                    titleRecyclerViewAdapter.files.removeAt(titleRecyclerViewAdapter.itemCount - 1)
                }
                titleRecyclerViewAdapter.notifyDataSetChanged()
                super.handleBackPressed()
                // The reload and the title both read fileFragment again after the base handler has
                // run, rather than reusing a reference taken earlier.
                fileFragment.reloadFiles()
                actionBarTitle.text = FolderSiteManager.getDisplayName(fileFragment.folder)
            }
        }
    }

    /**
     * Flips the top fragment's edit mode, clears its selection and redraws its list and edit
     * toolbar before the bar buttons change; the selection is cleared both on entering and on
     * leaving.
     */
    fun toggleSelectMode() {
        fileFragment.editMode = !fileFragment.editMode
        fileFragment.selectedPositions.clear()
        fileFragment.listAdapter.notifyDataSetChanged()
        fileFragment.updateEditToolbar()
        // In edit mode the select button reads Done, the back button is hidden and select-all is
        // shown. Leaving edit mode reverses all three.
        if (fileFragment.editMode) {
            actionBarSelectButton.setText(R.string.done)
            ViewUtils.setVisibleOrGone(actionBarBackButton, true)
            ViewUtils.setVisibleOrGone(selectAllDeselectAllBtn, false)
        } else {
            actionBarSelectButton.setText(R.string.select)
            ViewUtils.setVisibleOrGone(actionBarBackButton, false)
            ViewUtils.setVisibleOrGone(selectAllDeselectAllBtn, true)
        }
    }

    /**
     * Builds a list fragment for a folder. Sort type, reverse order and hidden-file visibility
     * come from default preferences, falling back to 0, false and false when unset. The activity
     * is set as delegate so the fragment's callbacks reach it.
     */
    fun createFileFragment(folder: File): FileListFragment {
        val frag = FileListFragment()
        frag.folder = folder
        frag.sortType = AppUtils.getDefaultPrefs().getInt("lastSortType", 0)
        frag.reverseOrder = AppUtils.getDefaultPrefs().getBoolean("isReverseOrder", false)
        frag.showHiddenFiles = AppUtils.getDefaultPrefs().getBoolean("showHiddenFiles", false)
        frag.delegate = this
        return frag
    }

    /**
     * Breadcrumb tap; ignored while editing. Otherwise each step pops one back-stack entry and
     * drops one breadcrumb until the tapped folder is last. For example, with [root, A, B, C] and
     * a tap on A, two steps leave [root, A].
     */
    override fun onFileSelected(folder: File) {
        if (fileFragment.editMode) return
        // last() throws NoSuchElementException if the list empties before a match, so the tapped
        // folder must be one of the breadcrumbs.
        while (titleRecyclerViewAdapter.files.last() != folder) {
            // popBackStack only enqueues the pop, so the popped fragments are still attached while
            // the rest of this method runs.
            supportFragmentManager.popBackStack()
            val files = titleRecyclerViewAdapter.files
            if (files.isNotEmpty()) {
                files.removeAt(titleRecyclerViewAdapter.itemCount - 1)
            }
        }
        titleRecyclerViewAdapter.notifyDataSetChanged()
        val lastFolder = titleRecyclerViewAdapter.files.last()
        actionBarTitle.text = FolderSiteManager.getDisplayName(folder)
        // After the loop the last breadcrumb equals folder. Its tagged fragment is reused and
        // reloaded if found. Otherwise a fresh fragment replaces the container's contents without
        // a back-stack entry.
        var `fun` = supportFragmentManager.findFragmentByTag(lastFolder.absolutePath) as? FileListFragment
        if (`fun` != null) {
            `fun`.folder = titleRecyclerViewAdapter.files.last()
            `fun`.reloadFiles()
        } else {
            `fun` = createFileFragment(folder)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.file_activity_fragment_container, `fun`, folder.absolutePath)
            transaction.commit()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class already started finishing, nothing is built and registered stays
        // false.
        if (isFinishing) {
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Falls back to the external root when the file extra is absent or not a File.
        val folder = (intent?.getSerializableExtra("file") as? File) ?: FolderSiteManager.getExternalRoot()
        val searchResult = intent.getBooleanExtra("searchResult", false)
        val cacheOpenFile = intent.getSerializableExtra("cacheOpenFile") as? File
        // A search result must name an existing directory, and an open-file extra, if given, must
        // still exist. Otherwise an error is shown and the activity finishes before any view is
        // built or the event bus is registered.
        if (searchResult) {
            if (!folder.isDirectory || (cacheOpenFile != null && !cacheOpenFile.exists())) {
                ViewUtils.showErrorResId(this, R.string.file_not_exist)
                finish()
                return
            }
        }
        // The view tree is built by hand: a root frame holding a top bar mainSizeOffset tall, a
        // breadcrumb strip SIZE_44DP tall below it, and the fragment container pushed down by both
        // heights.
        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(this, 0))
        val toolbarScope = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), false, false)
        val actionBar = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbarScope), 0))
        val backButton = ImageButtonFactory.createImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), 0), null, R.drawable.ic_action_back).apply {
            // Centre the icon in a layer no wider than the 40-unit button size
            val d = drawable
            val padding = ButtonStyler.getOnlyPadding(this, "context", 40)
            val iconSize = minOf(d.intrinsicWidth, padding)
            val layerDrawable = LayerDrawable(arrayOf(d)).apply {
                LayerSizer.sizeLayer(d, padding, this, 0, iconSize)
                setLayerGravity(0, Gravity.CENTER)
            }
            setImageDrawable(layerDrawable)
            scaleType = ImageView.ScaleType.CENTER
            imageTintList = ThemeColors.createColorStateList(ThemeColors.normalColor, ThemeColors.disabledTextColor, ThemeColors.highlightColor)
            minimumWidth = Dimens.SIZE_44DP
            ViewUtils.setSelectableBorderlessBackground(this)
            setPadding(0, 0, 0, 0)
            setOnClickListener(NavigationClickListener(0, this@FileActivity))
        }
        AnkoInternals.addView(actionBar, backButton)
        // Back button is one bar-height wide and fills the bar vertically, inset 8 units from the
        // start edge.
        val backButtonParams = RelativeLayout.LayoutParams(Dimens.mainSizeOffset, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            marginStart = Dimens.SIZE_8DP
        }
        backButton.layoutParams = backButtonParams
        actionBarBackButton = backButton
        val selectAllText = AppUtils.getAppContext().getString(R.string.select_all)
        val selectAllButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), 0), null).apply {
            if (selectAllText != null) {
                text = selectAllText
            }
            TextStyleApplier.applyStyle(this, 17, 15f, true)
            val paddingStart = TextButtonStyler.styleAndGetPadding(ThemeColors.normalColor, ThemeColors.disabledTextColor, ThemeColors.highlightColor, this, Dimens.SIZE_44DP, "context", 12)
            setPadding(paddingStart, 0, context.dip(12), 0)
            ViewUtils.setSelectableBorderlessBackground(this)
            ViewUtils.setVisibleOrGone(this, true)
            // Capped at three bar-heights so a long label cannot crowd the centred title.
            maxWidth = Dimens.mainSizeOffset * 3
            setOnClickListener(SelectionClickListener(0, this@FileActivity))
        }
        AnkoInternals.addView(actionBar, selectAllButton)
        val layoutParams2 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            marginStart = Dimens.SIZE_8DP
        }
        selectAllButton.layoutParams = layoutParams2
        selectAllDeselectAllBtn = selectAllButton
        val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), 0), null).apply {
            text = ""
            TextViewStyler.styleTextView(this, ThemeColors.disabledTextColor, 17f, 1)
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
        }
        AnkoInternals.addView(actionBar, titleView)
        // Centred across the full width with side margins of three bar-heights each, so the title
        // stays clear of the buttons at both ends; long names end in an ellipsis.
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            val margin = Dimens.mainSizeOffset * 3
            setMargins(margin, 0, margin, 0)
        }
        titleView.layoutParams = titleParams
        actionBarTitle = titleView
        val selectText = AppUtils.getAppContext().getString(R.string.select)
        val selectButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), 0), null).apply {
            if (selectText != null) {
                text = selectText
            }
            TextStyleApplier.applyStyle(this, 17, 15f, true)
            val paddingStart = TextButtonStyler.styleAndGetPadding(ThemeColors.normalColor, ThemeColors.disabledTextColor, ThemeColors.highlightColor, this, Dimens.SIZE_44DP, "context", 12)
            setPadding(paddingStart, 0, context.dip(12), 0)
            ViewUtils.setSelectableBorderlessBackground(this)
            // The fixed id lets the search button be placed START_OF this button.
            id = R.id.action_bar_select_button
            this.minimumWidth = Dimens.mainSizeOffset
            // Width stays between one and two bar-heights.
            this.maxWidth = Dimens.mainSizeOffset * 2
            setOnClickListener(ToggleClickListener(0, this@FileActivity))
        }
        AnkoInternals.addView(actionBar, selectButton)
        val layoutParams4 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            // End margin is 8 units in right-to-left layouts and 4 otherwise.
            marginEnd = if (AppUtils.isRtl) Dimens.SIZE_8DP else Dimens.SIZE_4DP
        }
        selectButton.layoutParams = layoutParams4
        actionBarSelectButton = selectButton
        val searchButton = ImageButtonFactory.createImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), 0), null, R.drawable.ic_action_search).apply {
            // Centre the icon in a layer no wider than the 40-unit button size
            val d = drawable
            val padding = ButtonStyler.getOnlyPadding(this, "context", 40)
            val iconSize = minOf(d.intrinsicWidth, padding)
            val layerDrawable = LayerDrawable(arrayOf(d)).apply {
                LayerSizer.sizeLayer(d, padding, this, 0, iconSize)
                setLayerGravity(0, Gravity.CENTER)
            }
            setImageDrawable(layerDrawable)
            scaleType = ImageView.ScaleType.CENTER
            imageTintList = ThemeColors.createColorStateList(ThemeColors.normalColor, ThemeColors.disabledTextColor, ThemeColors.highlightColor)
            minimumWidth = Dimens.SIZE_44DP
            ViewUtils.setSelectableBorderlessBackground(this)
            setPadding(0, 0, 0, 0)
            setOnClickListener(MenuClickListener(0, this@FileActivity))
        }
        AnkoInternals.addView(actionBar, searchButton)
        // Search button is SIZE_44DP wide and one bar-height tall, sitting just before the select
        // button.
        val layoutParams6 = RelativeLayout.LayoutParams(Dimens.SIZE_44DP, Dimens.mainSizeOffset).apply {
            addRule(RelativeLayout.START_OF, R.id.action_bar_select_button)
        }
        searchButton.layoutParams = layoutParams6
        AnkoInternals.addView(toolbarScope, actionBar)
        actionBar.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AnkoInternals.addView(root, toolbarScope)
        toolbarScope.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.mainSizeOffset)
        // A second NavigationBarView hosts the horizontal breadcrumb RecyclerView.
        val swipeRefreshLayout = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), false, false)
        val titleRecyclerView = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeRefreshLayout), 0))
        AnkoInternals.addView(swipeRefreshLayout, titleRecyclerView)
        titleRecyclerView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            marginStart = Dimens.SIZE_8DP
            marginEnd = Dimens.SIZE_8DP
        }
        actionBarRecyclerView = titleRecyclerView
        AnkoInternals.addView(root, swipeRefreshLayout)
        // Its top margin of mainSizeOffset places it directly under the top bar.
        swipeRefreshLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.SIZE_44DP).apply {
            topMargin = Dimens.mainSizeOffset
        }
        val container = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        // Every fragment transaction in this activity targets this id.
        container.id = R.id.file_activity_fragment_container
        AnkoInternals.addView(root, container)
        container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // Offset by top bar plus breadcrumb strip so fragments start below both.
            topMargin = Dimens.mainSizeOffset + Dimens.SIZE_44DP
        }
        AnkoInternals.addView(this, root)
        rootView = root
        val fragment = createFileFragment(folder)
        // Search results always show hidden files. Otherwise a hidden file to scroll to turns them
        // on. Both override the preference read in createFileFragment.
        if (searchResult) {
            fragment.showHiddenFiles = true
        } else if (cacheOpenFile != null && cacheOpenFile.isHidden) {
            fragment.showHiddenFiles = true
        }
        fragment.scrollToFile = cacheOpenFile
        // openOnReveal defaults to true and zipMode to false when the extras are absent.
        fragment.openOnReveal = intent?.getBooleanExtra("click", true) ?: true
        fragment.zipMode = intent?.getBooleanExtra("zip", false) ?: false
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The first fragment is added without a back-stack entry, so back navigation never pops
        // it.
        fragmentTransaction.add(R.id.file_activity_fragment_container, fragment, folder.absolutePath)
        fragmentTransaction.commit()
        actionBarTitle.text = FolderSiteManager.getDisplayName(folder)
        val adapter = FolderAdapter(ArrayList())
        titleRecyclerViewAdapter = adapter
        // The activity is the adapter's FolderSelectListener, so breadcrumb taps reach
        // onFileSelected.
        titleRecyclerViewAdapter.listener = this
        // Missing folders are created on normal opens; search results were already checked to be
        // directories.
        if (!searchResult && !folder.exists()) {
            folder.mkdirs()
        }
        titleRecyclerViewAdapter.files.add(FolderSiteManager.getExternalRoot())
        if (folder != FolderSiteManager.getExternalRoot()) {
            // Prefix match on the path string, case-sensitive. For folder root/a/b/c the upward
            // walk inserts b, then a, at index 1, giving [root, a, b], and c is then appended. A
            // folder outside the root gets only [root, folder].
            if (folder.path.startsWith(FolderSiteManager.getExternalRoot().path, false)) {
                var f = folder.parentFile
                // The walk also stops at the first parent that does not exist.
                while (f.exists() && f != FolderSiteManager.getExternalRoot()) {
                    // Parents are walked upwards, so each one goes right after the root
                    titleRecyclerViewAdapter.files.add(1, f)
                    f = f.parentFile
                }
            }
            titleRecyclerViewAdapter.files.add(folder)
        }
        actionBarRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        actionBarRecyclerView.adapter = titleRecyclerViewAdapter
        // Registration comes last, after every lateinit field is set, because updateFile reads
        // fileFragment.
        AppUtils.getAppEventBus().register(this)
        registered = true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (registered) {
            AppUtils.getAppEventBus().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the first resume, which directly follows onCreate, and reloads the top list on
        // every later return.
        if (!isFinishing && !isFirstResume) {
            fileFragment.reloadFiles()
        }
    }

    @Subscribe
    fun updateFile(event: FileEvent) {
        // Every FileEvent reloads the top list, whatever the event holds.
        fileFragment.reloadFiles()
    }

    companion object {
        const val initialValue = 0
    }

    // The names the file list calls its host by.

    /** A long press in the list starts selecting. */
    fun enterEditMode() {
        // Only enters editing. If already editing, nothing changes, whereas toggleSelectMode would
        // leave.
        if (!fileFragment.editMode) toggleSelectMode()
    }

    /**
     * Forwards all four arguments unchanged to the base activity's showImageGallery.
     */
    fun showImageViewer(index: Int, images: ArrayList<ImageItem>, showActions: Boolean, onClose: (() -> Unit)?) =
        showImageGallery(index, images, showActions, onClose)

    /**
     * Forwards the file and the chooser flag to openWithExternalApp.
     */
    fun openInOtherApp(file: File, chooser: Boolean) = openWithExternalApp(file, chooser)
}
