/*
 * Runs the download screen: a top bar with a title, a done button and a four-page segmented
 * control; a bottom bar of action buttons; and a container that shows one of four fragments, each
 * created lazily. onCreate builds all views in code, gets the system DownloadManager, and
 * registers a DOWNLOAD_COMPLETE receiver and an EventBus subscription. It then calls
 * loadInitialPage, which matches unfinished Realm DownloadTask rows against the system downloader
 * and picks the first page through selectPage and onSegmentSelected. A finished system download
 * goes from DownloadReceiver into a Realm transaction and then to onDownloadComplete, which may
 * switch or refresh the page. showAddDownloadDialog collects a URL, a file name and a downloader
 * choice and hands a DownloadInfo to addDownloadTask. The views, segmentedControl and
 * downloadManager must be assigned before loadInitialPage runs, and onDestroy undoes both
 * registrations.
 */
package alook.browser.files

import actions.AddDownloadClickListener
import actions.DismissDialogListener
import actions.DownloadCompleteEvent
import actions.DownloadListFragment
import actions.DownloadsFragment
import actions.DialogShowListener
import actions.FileBrowserFragment
import actions.LibraryFragment
import actions.StorageInfoTask
import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.BrowserTour
import alook.browser.Dimens
import alook.browser.DarkTheme
import alook.browser.DispatchClickListener
import alook.browser.LayerSizer
import alook.browser.ListItemClickListener
import alook.browser.R
import alook.browser.SaveImagesClickListener
import alook.browser.SelectionClickListener
import alook.browser.SelectionClickListener2
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.DownloadRealmTransaction
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.DownloadTask
import app.download.DownloadManager2
import org.jetbrains.anko.internals.AnkoInternals
import android.util.helpers.ButtonStyler
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import android.util.helpers.TextViewStyler
import app.action.AsyncExecutor
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.greenrobot.eventbus.Subscribe
import tabs.DownloadInfo
import tabs.TabManager
import alook.browser.theme.IoHelper
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import app.ui.CheckItemView
import app.ui.NavigationBarView
import app.ui.SegmentListener
import app.ui.SegmentedControl
import java.io.File
import java.net.URI
import java.util.Random
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue

/**
 * As the SegmentListener of its segmented control, the activity gets page taps in
 * onSegmentSelected; selectPage drives the same path from code.
 */
class DownloadPagesActivity : BaseBrowserActivity(), SegmentListener {
    companion object {
        /** Read by the dialog listeners of this screen (a class-init touch). */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Text button at the start edge of the bottom bar, starting with empty text; the pages also
     * reach it as rightActionButton.
     */
    lateinit var leftEditBtn: TextView
    /**
     * Trash button at the end edge of the bottom bar, with the same gravity and end margin as the
     * add button, so the two share one slot.
     */
    lateinit var rightDeleteButton: ImageButton
    /**
     * Centered bottom-bar text button labelled select all.
     */
    lateinit var selectAllDeselectAllBtn: TextView
    /**
     * Text button at the start edge of the bottom bar, starting with empty text; its clicks go to
     * ListItemClickListener with this activity and 1.
     */
    lateinit var spaceActionButton: TextView

    /**
     * Top-bar button labelled done; its clicks go to DispatchClickListener with 2 and this
     * activity.
     */
    lateinit var doneBtn: TextView
    /**
     * Nullable only until onCreate assigns it; rightAddButton unwraps it with !!, so reading that
     * getter earlier throws a NullPointerException.
     */
    var addButton: ImageButton? = null
    lateinit var titleView: TextView
    /**
     * One fragment per page, created on first selection in onSegmentSelected and reused
     * afterwards, so each page keeps a single instance for the activity's life.
     */
    var downloadingFragment: DownloadListFragment? = null
    var downloadedFragment: DownloadsFragment? = null
    var filesManagerFragment: FileBrowserFragment? = null
    var libraryFragment: LibraryFragment? = null
    /**
     * Null when the system service is not a DownloadManager; every query below checks for null and
     * then proceeds with no cursor.
     */
    var downloadManager: DownloadManager? = null
    /**
     * Registered in onCreate and unregistered in onDestroy; being lateinit, onDestroy relies on
     * onCreate having reached the assignment.
     */
    lateinit var downloadReceiver: DownloadReceiver
    /**
     * Page request taken from the launching intent's action extra; onStart consumes it once and
     * clears it.
     */
    var pendingAction: String? = null
    /**
     * Holds the page fragments; its child count tells onSegmentSelected whether to add or replace.
     */
    lateinit var fragmentContainer: _FrameLayout
    // The bar's buttons under the names the pages use: add at the end, and the text button at the
    // start, which is the downloading page's pause/resume-all button.
    val rightAddButton: ImageButton get() = addButton!!
    val rightActionButton: TextView get() = leftEditBtn
    /**
     * Source of the current page index, 0 to 3; handleBackPressed and onDownloadComplete read it,
     * and selectPage writes it.
     */
    lateinit var segmentedControl: SegmentedControl

    /**
     * On the downloaded page (index 1), back first leaves edit mode instead of closing the screen;
     * any other page, or page 1 without a fragment or not in edit mode, falls through to the base
     * behavior.
     */
    override fun handleBackPressed() {
        val pageTab = this.segmentedControl.currentPage
        if (pageTab == 1) {
            val fragment = this.downloadedFragment
            if (fragment != null && fragment.editMode) {
                fragment.toggleEditMode()
                return
            }
        }
        super.handleBackPressed()
    }

    fun showAddDownloadDialog(task: DownloadTask?) {
        val candidateUrl: String? = task?.url ?: ViewUtils.getClipboardText()
        
        val url = if (candidateUrl != null && candidateUrl.startsWith("http")) {
            candidateUrl
        } else {
            null
        }
        
        val builder = DarkTheme.createAlertBuilder(this, false)
        builder.setTitle(R.string.new_download)
        
        val dialogContext = AnkoContext.create(this)
        val themedContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(dialogContext), 0)
        val container = _LinearLayout(themedContext)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = LinearLayout.LayoutParams(-1, -2)
        
        val urlFieldContext = AnkoInternals.getContext(container)
        val themedUrlFieldContext = AnkoInternals.wrapContextIfNeeded(urlFieldContext, 0)
        val urlEditText = EditText(themedUrlFieldContext)
        urlEditText.setText(url)
        urlEditText.setTextColor(ThemeColors.disabledTextColor)
        urlEditText.setHintTextColor(ThemeColors.dividerColor)
        urlEditText.setHint(R.string.url)
        // Places the cursor after the prefilled URL, or at 0 when there is none.
        urlEditText.setSelection(url?.length ?: 0)
        urlEditText.maxHeight = urlEditText.context.dip(120)
        AnkoInternals.addView(container, urlEditText)
        urlEditText.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            setMargins(Dimens.SIZE_8DP, Dimens.SIZE_8DP, Dimens.SIZE_8DP, Dimens.SIZE_8DP)
        }
        
        val nameFieldContext = AnkoInternals.getContext(container)
        val themedNameFieldContext = AnkoInternals.wrapContextIfNeeded(nameFieldContext, 0)
        val nameEditText = EditText(themedNameFieldContext)
        nameEditText.setText(task?.fileName)
        nameEditText.setTextColor(ThemeColors.disabledTextColor)
        nameEditText.setHintTextColor(ThemeColors.dividerColor)
        nameEditText.setHint(R.string.filename_auto_match)
        AnkoInternals.addView(container, nameEditText)
        nameEditText.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            setMargins(Dimens.SIZE_8DP, Dimens.SIZE_8DP, Dimens.SIZE_8DP, Dimens.SIZE_8DP)
        }
        
        // The downloader rows, kept so the selection lambda can tick one and untick the rest.
        val downloaders = ArrayList<CheckItemView>()
        
        // Stores the chosen name under newLastDownloader and checks each row whose downloaderName
        // equals it; confirmDownload later reads the same key to decide which downloader to use.
        val selectDownloader = fun(downloaderName: String) {
            AppUtils.putString("newLastDownloader", downloaderName)
            for (item in downloaders) {
                item.setChecked(item.downloaderName == downloaderName)
            }
        }
        
        val builtinContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)
        val builtinDownloader = CheckItemView(builtinContext)
        downloaders.add(builtinDownloader)
        builtinDownloader.textTextView.text = getString(R.string.built_in_downloader)
        builtinDownloader.itemView.setOnClickListener(
            SelectionClickListener2(1, selectDownloader)
        )
        AnkoInternals.addView(container, builtinDownloader)
        builtinDownloader.layoutParams = LinearLayout.LayoutParams(-1, Dimens.SIZE_44DP)
        
        val systemContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)
        val systemDownloader = CheckItemView(systemContext)
        // The row is ticked only when this name matches the stored value, and confirmDownload
        // compares the stored value to this same string.
        systemDownloader.downloaderName = "system"
        downloaders.add(systemDownloader)
        systemDownloader.textTextView.text = getString(R.string.system_downloader)
        systemDownloader.itemView.setOnClickListener(
            SaveImagesClickListener(1, selectDownloader)
        )
        AnkoInternals.addView(container, systemDownloader)
        systemDownloader.layoutParams = LinearLayout.LayoutParams(-1, Dimens.SIZE_44DP)
        
        // Restores the last choice, reading an empty string when none was stored.
        selectDownloader(AppUtils.getString("newLastDownloader", ""))
        
        AnkoInternals.addView(dialogContext, container)
        builder.setView(container)
        
        // Runs on the OK button and is also handed to the show listener. It does nothing when the
        // URL field is empty. Headers come from the task. Without a task they are built from the
        // cookie for the typed URL, which is empty when Dimens.cookieManager is null or no cookie
        // comes back, and from the current tab's user agent, which is empty when there is no tab.
        val confirmDownload = fun() {
            val urlText = urlEditText.text?.toString()
            if (!urlText.isNullOrEmpty()) {
                var finalUrl: String = urlText
                val headers: Map<String, String> = if (task != null) {
                    task.getRequestHeaders()
                } else {
                    val cookieString = (if (Dimens.cookieManager != null) IoHelper.getCookie(urlText) else null) ?: ""
                    val userAgentString = TabManager.getCurrentTab()?.webView?.getUserAgentString() ?: ""
                    mapOf(
                        "Cookie" to cookieString,
                        "User-Agent" to userAgentString
                    )
                }
                
                val fileName = nameEditText.text?.toString() ?: ""
                var finalFileName = fileName
                
                if (task != null && !task.completed) {
                    val lastDownloader = AppUtils.getString("newLastDownloader", "")
                    if (lastDownloader != "system" && task.url == urlText) {
                        val randomSuffix = Random().nextInt().absoluteValue
                        finalUrl = "$urlText#$randomSuffix"
                        
                        if (finalFileName.isNotEmpty()) {
                            if (task.fileName == finalFileName) {
                                val ext = UrlUtils.getFileExtension(finalFileName)
                                // substringBeforeLast('.') returns the whole name when it has no
                                // dot, so a name such as clip becomes clip4821.
                                finalFileName = if (ext.isEmpty()) {
                                    finalFileName.substringBeforeLast('.') + randomSuffix
                                } else {
                                    finalFileName.substringBeforeLast('.') + randomSuffix + "." + ext
                                }
                            }
                        }
                    }
                }
                
                // A blank name is derived by Dimens.guessFileNameSimple from finalUrl, which may
                // already carry the '#' suffix.
                if (finalFileName.isEmpty()) {
                    finalFileName = Dimens.guessFileNameSimple(finalUrl, null, null)
                }
                
                // Read again rather than captured, so the row ticked last before OK decides the
                // downloader.
                val lastDownloader = AppUtils.getString("newLastDownloader", "")
                val downloadInfo = DownloadInfo(finalUrl, headers, null, null, 0L, finalFileName, lastDownloader)
                val success = addDownloadTask(downloadInfo)
                
                // After a successful add, switches to the downloading page unless it is already
                // showing.
                if (success && segmentedControl.currentPage != 0) {
                    selectPage(0)
                }
            }
        }
        
        builder.setPositiveButton(R.string.ok, AddDownloadClickListener(confirmDownload))
        
        builder.setNegativeButton(R.string.cancel, DismissDialogListener())
        
        val dialog = builder.create()
        dialog.setOnShowListener(DialogShowListener(
            Ref.ObjectRef<EditText>().apply { element = nameEditText }, Ref.ObjectRef<EditText>().apply { element = urlEditText }, confirmDownload, dialog
        ))
        
        dialog.window?.setSoftInputMode(4)
        dialog.show()
    }

    /**
     * Builds the view tree in code, then picks the first page. The order matters: downloadManager
     * is fetched before loadInitialPage queries it. titleView, doneBtn, every bottom button,
     * segmentedControl and fragmentContainer are assigned before loadInitialPage calls selectPage,
     * and onSegmentSelected uses each of them.
     */
    override 
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window.setSoftInputMode(32)
        
        // Get DownloadManager system service
        this.downloadManager = getSystemService("download") as? DownloadManager
        
        // Create DownloadReceiver and register it
        val receiver = DownloadReceiver()
        this.downloadReceiver = receiver
        val filter = IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
        // Only the system download-complete broadcast reaches the receiver; it is registered
        // without a handler, so onReceive runs on the main thread.
        this.registerReceiver(receiver, filter)
        
        // Create the root _FrameLayout
        val ctx = AnkoInternals.wrapContextIfNeeded(this, 0)
        val rootFrameContainer = _FrameLayout(ctx)
        
        // Create the top toolbar NavigationBarView
        val toolbarContext = AnkoInternals.getContext(rootFrameContainer)
        val themedToolbarContext = AnkoInternals.wrapContextIfNeeded(toolbarContext, 0)
        // Top bar, holding the title row and the segmented control; its separator view is passed
        // true and it gets a fixed id.
        val toolbar = NavigationBarView(themedToolbarContext, false, false)
        
        ViewUtils.setVisibleOrGone(toolbar.separatorView, true)
        toolbar.id = R.id.file_pages_top_toolbar
        
        // Create the frame container for the title row
        val titleFrameContext = AnkoInternals.getContext(toolbar)
        val themedTitleFrameContext = AnkoInternals.wrapContextIfNeeded(titleFrameContext, 0)
        val titleFrame = _FrameLayout(themedTitleFrameContext)
        
        // Title text
        val windowTitle = this.getString(R.string.downloading)
        
        // Create the title TextView
        val titleTextViewContext = AnkoInternals.getContext(titleFrame)
        val titleTextView = TextView(AnkoInternals.wrapContextIfNeeded(titleTextViewContext, 0), null)
        
        // Set title text
        titleTextView.text = windowTitle
        
        // Style the title TextView
        TextViewStyler.styleTextView(titleTextView, ThemeColors.disabledTextColor, 17f, 1)
        titleTextView.ellipsize = TextUtils.TruncateAt.END
        titleTextView.gravity = 17
        
        AnkoInternals.addView(titleFrame, titleTextView)
        
        // Set title layout params
        val titleParams = FrameLayout.LayoutParams(-1, -2)
        titleParams.gravity = 17
        // The 80dp margins on both sides keep the ellipsized title clear of the done button at the
        // end of the same frame.
        val dp80 = titleFrame.context.dip(80)
        titleParams.setMargins(dp80, 0, titleFrame.context.dip(80), 0)
        titleTextView.layoutParams = titleParams
        titleView = titleTextView
        
        // Create the "Done" button
        val doneButtonText = AppUtils.getAppContext().getString(R.string.done)
        val doneButtonContext = AnkoInternals.getContext(titleFrame)
        val themedDoneButtonContext = AnkoInternals.wrapContextIfNeeded(doneButtonContext, 0)
        val doneButton = TextView(themedDoneButtonContext, null)
        
        // Set done button text
        doneButton.text = doneButtonText
        
        // Style the done button
        TextStyleApplier.applyTextStyle(doneButton, 17, 15f, true)
        
        val doneButtonColors = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor
        )
        doneButton.setTextColor(doneButtonColors)
        
        val dp44 = Dimens.SIZE_44DP
        doneButton.minimumWidth = dp44
        
        val dp12_1 = doneButton.context.dip(12)
        val dp12_2 = doneButton.context.dip(12)
        doneButton.setPadding(dp12_1, 0, dp12_2, 0)
        ViewUtils.setSelectableBorderlessBackground(doneButton)
        
        // Set click listener on done button
        val doneClickListener = DispatchClickListener(2, this)
        doneButton.setOnClickListener(doneClickListener)
        
        AnkoInternals.addView(titleFrame, doneButton)
        
        // Set done button layout params
        val doneParams = FrameLayout.LayoutParams(-2, -1)
        doneParams.gravity = 8388613
        doneParams.marginEnd = Dimens.SIZE_8DP
        doneButton.layoutParams = doneParams
        doneBtn = doneButton
        
        // Add title frame to toolbar
        AnkoInternals.addView(toolbar, titleFrame)
        // The title row is 44dp tall and the segmented control sits under it at the bottom of the
        // toolbar, which is why the toolbar's height is lastSizeSample plus 44dp.
        titleFrame.layoutParams = FrameLayout.LayoutParams(-1, dp44)
        
        // Create segment list
        val segments = ArrayList<String>()
        // This order fixes the page indices used throughout: 0 downloading, 1 downloaded, 2 file
        // manager, 3 library.
        segments.add(this.getString(R.string.downloading))
        segments.add(this.getString(R.string.downloaded))
        segments.add(this.getString(R.string.files_manager))
        segments.add(this.getString(R.string.library))
        
        // Create SegmentedControl
        val segmentContext = AnkoInternals.getContext(toolbar)
        val themedSegmentContext = AnkoInternals.wrapContextIfNeeded(segmentContext, 0)
        val segmentedControl = SegmentedControl(segments, themedSegmentContext, true, 0)
        this.segmentedControl = segmentedControl
        segmentedControl.listener = this
        
        AnkoInternals.addView(toolbar, segmentedControl)
        // Dimens.lastSizeSample is the control's height; it also appears in the toolbar height and
        // the fragment container's top margin, so the three must change together.
        val segmentControlHeight = Dimens.lastSizeSample
        val segmentParams = FrameLayout.LayoutParams(-2, segmentControlHeight)
        segmentParams.gravity = 81
        segmentedControl.layoutParams = segmentParams
        
        // Add toolbar to root
        AnkoInternals.addView(rootFrameContainer, toolbar)
        // Example: if 44dp were 132px and lastSizeSample 120px, the toolbar would be 252px tall
        // and the container's top margin 252px.
        val toolbarHeight = Dimens.lastSizeSample + dp44
        toolbar.layoutParams = FrameLayout.LayoutParams(-1, toolbarHeight)
        
        // Create bottom toolbar
        val bottomToolbarContext = AnkoInternals.getContext(rootFrameContainer)
        val themedBottomToolbarContext = AnkoInternals.wrapContextIfNeeded(bottomToolbarContext, 0)
        // Bottom bar in which five buttons are layered in one frame: add and delete share the end
        // slot, the two start buttons share the start slot, and select-all sits in the center.
        // onSegmentSelected and the pages toggle which ones show.
        val bottomToolbar = NavigationBarView(themedBottomToolbarContext, true, false)
        
        // Create add button
        val addContext = AnkoInternals.getContext(bottomToolbar)
        val themedAddContext = AnkoInternals.wrapContextIfNeeded(addContext, 0)
        val addButton = ImageButtonFactory.createImageButton(themedAddContext, null, R.drawable.ic_action_add)
        
        val addDrawable = addButton.drawable
        // ButtonStyler returns the size used below for the icon layer.
        val addButtonSize = ButtonStyler.styleButton(addButton, "context", 40)
        
        // The icon is wrapped in a one-layer LayerDrawable so LayerSizer can size that layer to
        // the smaller of the icon's intrinsic width and the styled size, and center it;
        // ScaleType.CENTER then draws it unscaled.
        val addLayerDrawable = LayerDrawable(arrayOf(addDrawable))
        val addSize = minOf(addDrawable.intrinsicWidth, addButtonSize)
        LayerSizer.sizeLayer(addDrawable, addButtonSize, addLayerDrawable, 0, addSize)
        addLayerDrawable.setLayerGravity(0, 17)
        addButton.setImageDrawable(addLayerDrawable)
        addButton.scaleType = ImageView.ScaleType.CENTER
        
        val addButtonColors = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor
        )
        addButton.setImageTintList(addButtonColors)
        addButton.minimumWidth = dp44
        ViewUtils.setSelectableBorderlessBackground(addButton)
        addButton.setPadding(0, 0, 0, 0)
        
        // Set click listener on add button
        val addClickListener = SelectionClickListener(2, this)
        addButton.setOnClickListener(addClickListener)
        
        AnkoInternals.addView(bottomToolbar, addButton)
        val addButtonParams = FrameLayout.LayoutParams(-2, -1)
        addButtonParams.gravity = 8388613
        addButtonParams.marginEnd = Dimens.SIZE_8DP
        addButton.layoutParams = addButtonParams
        this.addButton = addButton
        
        // Create delete button
        val deleteContext = AnkoInternals.getContext(bottomToolbar)
        val themedDeleteContext = AnkoInternals.wrapContextIfNeeded(deleteContext, 0)
        // Built like the add button but with the trash icon, and no click listener is set here.
        val deleteButton = ImageButtonFactory.createImageButton(themedDeleteContext, null, R.drawable.ic_action_trash)
        
        val deleteDrawable = deleteButton.drawable
        val deleteButtonSize = ButtonStyler.styleButton(deleteButton, "context", 40)
        
        val deleteLayerDrawable = LayerDrawable(arrayOf(deleteDrawable))
        val deleteSize = minOf(deleteDrawable.intrinsicWidth, deleteButtonSize)
        LayerSizer.sizeLayer(deleteDrawable, deleteButtonSize, deleteLayerDrawable, 0, deleteSize)
        deleteLayerDrawable.setLayerGravity(0, 17)
        deleteButton.setImageDrawable(deleteLayerDrawable)
        deleteButton.scaleType = ImageView.ScaleType.CENTER
        
        val deleteButtonColors = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor
        )
        deleteButton.setImageTintList(deleteButtonColors)
        deleteButton.minimumWidth = dp44
        ViewUtils.setSelectableBorderlessBackground(deleteButton)
        deleteButton.setPadding(0, 0, 0, 0)
        // Delete and select-all get true here, the same value onSegmentSelected gives them on
        // every page except 1.
        ViewUtils.setVisibleOrGone(deleteButton, true)
        
        AnkoInternals.addView(bottomToolbar, deleteButton)
        val deleteButtonParams = FrameLayout.LayoutParams(-2, -1)
        deleteButtonParams.gravity = 8388613
        deleteButtonParams.marginEnd = Dimens.SIZE_8DP
        deleteButton.layoutParams = deleteButtonParams
        this.rightDeleteButton = deleteButton
        
        // Create select all button
        val selectAllText = AppUtils.getAppContext().getString(R.string.select_all)
        val selectAllContext = AnkoInternals.getContext(bottomToolbar)
        val themedSelectAllContext = AnkoInternals.wrapContextIfNeeded(selectAllContext, 0)
        val selectAllButton = TextView(themedSelectAllContext, null)
        
        // Set select all button text
        selectAllButton.text = selectAllText
        
        // Style the select all button
        TextStyleApplier.applyTextStyle(selectAllButton, 17, 15f, true)
        
        val selectAllButtonColors = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor
        )
        selectAllButton.setTextColor(selectAllButtonColors)
        
        val selectAllMinWidth = Dimens.SIZE_44DP
        selectAllButton.minimumWidth = selectAllMinWidth
        
        val dp12_3 = selectAllButton.context.dip(12)
        val dp12_4 = selectAllButton.context.dip(12)
        selectAllButton.setPadding(dp12_3, 0, dp12_4, 0)
        ViewUtils.setSelectableBorderlessBackground(selectAllButton)
        ViewUtils.setVisibleOrGone(selectAllButton, true)
        
        AnkoInternals.addView(bottomToolbar, selectAllButton)
        val selectAllParams = FrameLayout.LayoutParams(-2, -1)
        selectAllParams.gravity = 17
        selectAllButton.layoutParams = selectAllParams
        this.selectAllDeselectAllBtn = selectAllButton
        
        // Create space action button
        val spaceButtonContext = AnkoInternals.getContext(bottomToolbar)
        val themedSpaceButtonContext = AnkoInternals.wrapContextIfNeeded(spaceButtonContext, 0)
        val spaceButton = TextView(themedSpaceButtonContext, null)
        
        spaceButton.text = ""
        spaceButton.gravity = 17
        spaceButton.textSize = 15f
        spaceButton.isSingleLine = true
        
        val spaceButtonColors = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor
        )
        spaceButton.setTextColor(spaceButtonColors)
        
        val spaceButtonMinWidth = Dimens.SIZE_44DP
        spaceButton.minimumWidth = spaceButtonMinWidth
        
        val dp12_5 = spaceButton.context.dip(12)
        val dp12_6 = spaceButton.context.dip(12)
        spaceButton.setPadding(dp12_5, 0, dp12_6, 0)
        ViewUtils.setSelectableBorderlessBackground(spaceButton)
        spaceButton.textSize = 13f
        
        // Set click listener on space button
        val spaceButtonClickListener = ListItemClickListener(this, 1)
        spaceButton.setOnClickListener(spaceButtonClickListener)
        
        AnkoInternals.addView(bottomToolbar, spaceButton)
        val spaceButtonParams = FrameLayout.LayoutParams(-2, -1)
        spaceButtonParams.marginStart = Dimens.SIZE_8DP
        spaceButton.layoutParams = spaceButtonParams
        this.spaceActionButton = spaceButton
        
        // Create left edit button
        val leftEditContext = AnkoInternals.getContext(bottomToolbar)
        val themedLeftEditContext = AnkoInternals.wrapContextIfNeeded(leftEditContext, 0)
        val leftEditButton = TextView(themedLeftEditContext, null)
        
        leftEditButton.text = ""
        leftEditButton.gravity = 17
        leftEditButton.textSize = 15f
        leftEditButton.isSingleLine = true
        
        val leftEditButtonColors = ThemeColors.createColorStateList(
            ThemeColors.tooltipColor,
            ThemeColors.disabledTextColor,
            ThemeColors.menuColor
        )
        leftEditButton.setTextColor(leftEditButtonColors)
        
        val leftEditButtonMinWidth = Dimens.SIZE_44DP
        leftEditButton.minimumWidth = leftEditButtonMinWidth
        
        val dp12_7 = leftEditButton.context.dip(12)
        val dp12_8 = leftEditButton.context.dip(12)
        leftEditButton.setPadding(dp12_7, 0, dp12_8, 0)
        ViewUtils.setSelectableBorderlessBackground(leftEditButton)
        
        AnkoInternals.addView(bottomToolbar, leftEditButton)
        val leftEditButtonParams = FrameLayout.LayoutParams(-2, -1)
        leftEditButtonParams.marginStart = Dimens.SIZE_8DP
        leftEditButton.layoutParams = leftEditButtonParams
        this.leftEditBtn = leftEditButton
        
        // Add bottom toolbar to root
        AnkoInternals.addView(rootFrameContainer, bottomToolbar)
        // The bottom bar's height is Dimens.mainSizeOffset, which the fragment container also uses
        // as its bottom margin.
        val bottomToolbarHeight = Dimens.mainSizeOffset
        val bottomToolbarParams = FrameLayout.LayoutParams(-1, bottomToolbarHeight)
        bottomToolbarParams.gravity = 80
        bottomToolbar.layoutParams = bottomToolbarParams
        
        // Create fragment container
        val fragmentContext = AnkoInternals.getContext(rootFrameContainer)
        val themedFragmentContext = AnkoInternals.wrapContextIfNeeded(fragmentContext, 0)
        val fragmentContainer = _FrameLayout(themedFragmentContext)
        fragmentContainer.id = R.id.file_pages_fragment_container
        
        AnkoInternals.addView(rootFrameContainer, fragmentContainer)
        val containerParams = FrameLayout.LayoutParams(-1, -1)
        // Margins equal to the two bar heights make the container fill exactly the space between
        // the bars.
        containerParams.topMargin = dp44 + Dimens.lastSizeSample
        containerParams.bottomMargin = Dimens.mainSizeOffset
        fragmentContainer.layoutParams = containerParams
        this.fragmentContainer = fragmentContainer
        
        // Attach root container to activity
        AnkoInternals.addView(this, rootFrameContainer)
        // Kept in the base class's rootView.
        this.rootView = rootFrameContainer
        
        // Load initial page
        val tourFlag = BrowserTour.tourFlag
        var downloadId = 0L
        val intent = this.getIntent()
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Stays 0 when the intent has no downloadId; loadInitialPage then finds no target
                // unless some task has id 0.
                downloadId = bundle.getLong("downloadId", 0L)
            }
        }
        this.loadInitialPage(downloadId, tourFlag)
        
        // Get pending action
        val intent2 = this.getIntent()
        val bundle2: Bundle?
        if (intent2 != null) {
            bundle2 = intent2.extras
        } else {
            bundle2 = null
        }
        val action = bundle2?.getString("action")
        // Read after loadInitialPage has chosen a page, so onStart, which runs after onCreate, can
        // override that choice.
        this.pendingAction = action
        
        // Reset tour flag
        BrowserTour.tourFlag = false
        
        // Register event bus
        val eventBus = AppUtils.getAppEventBus()
        // Registered last, so onDownloadComplete gets bus events only once the whole screen
        // exists.
        eventBus.register(this)
    }

    /**
     * Undoes both registrations made in onCreate, so neither the receiver nor the bus calls into
     * the destroyed activity.
     */
    override
    fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this.downloadReceiver)
        val bus = AppUtils.getAppEventBus()
        bus.unregister(this)
    }

    /**
     * Reached from the event bus and directly from DownloadReceiver. On page 0 it reruns
     * loadInitialPage with id 0 and tourFlag true. Assuming no task has id 0, it stays on page 0
     * while downloads are active. Otherwise the tour flag skips the saved-page branch and the
     * final else moves to page 1. So the second check refreshes the list only while page 0 is
     * still current. Example: the last running download finishes while page 0 shows, and the
     * screen moves to the downloaded page.
     */
    @Subscribe
    fun onDownloadComplete(event: DownloadCompleteEvent) {
        if (this.segmentedControl.currentPage == 0) {
            this.loadInitialPage(0, true)
        }
        if (this.segmentedControl.currentPage == 0) {
            downloadingFragment?.refreshDownloads(true)
        }
        ViewUtils.performHapticFeedbackIfEnabled(this.fragmentContainer)
    }

    override
    fun onStart() {
        super.onStart()
        // Starts StorageInfoTask through AsyncExecutor on every start, not only the first.
        AsyncExecutor.execute(this, StorageInfoTask(this))
        
        // Maps the intent's action extra to a page; null or any other value keeps the page
        // loadInitialPage chose. Clearing it afterwards stops later restarts from forcing that
        // page again.
        when (this.pendingAction) {
            "downloaded" -> selectPage(1)
            "filemanager" -> selectPage(2)
            "library" -> selectPage(3)
        }
        this.pendingAction = null
    }

    override
    /**
     * Switches the shown fragment and the title to pageTab, creating that page's fragment on first
     * use. Any value other than 0, 1 or 2 selects the library.
     */
    fun onSegmentSelected(pageTab: Int) {
        // On every page except 1, it passes false for doneBtn and spaceActionButton and ends with
        // true for rightDeleteButton, leftEditBtn and selectAllDeselectAllBtn; the last call for
        // each view wins. Page 1 leaves these views as they are.
        if (pageTab != 1) {
            ViewUtils.setVisibleOrGone(doneBtn, false)
            ViewUtils.setVisibleOrGone(rightDeleteButton, false)
            ViewUtils.setVisibleOrGone(spaceActionButton, false)
            ViewUtils.setVisibleOrGone(rightDeleteButton, true)
            ViewUtils.setVisibleOrGone(leftEditBtn, true)
            ViewUtils.setVisibleOrGone(selectAllDeselectAllBtn, true)
        }
        
        val targetFragment: androidx.fragment.app.Fragment = when (pageTab) {
            0 -> {
                val downloadListFragment = downloadingFragment ?: run {
                    val newFragment = DownloadListFragment()
                    downloadingFragment = newFragment
                    newFragment
                }
                downloadListFragment
            }
            1 -> {
                val downloadsFragment = downloadedFragment ?: run {
                    val newFragment = DownloadsFragment()
                    downloadedFragment = newFragment
                    newFragment
                }
                downloadsFragment
            }
            2 -> {
                val fileBrowserFragment = filesManagerFragment ?: run {
                    val newFragment = FileBrowserFragment()
                    filesManagerFragment = newFragment
                    newFragment
                }
                fileBrowserFragment
            }
            else -> {
                val libFragment = libraryFragment ?: run {
                    val newFragment = LibraryFragment()
                    libraryFragment = newFragment
                    newFragment
                }
                libFragment
            }
        }
        
        // Saves the index under the key lastShowPage, the same key loadInitialPage reads when
        // choosing a start page.
        AppUtils.putInt2(pageTab, "lastShowPage")
        
        // The first page is added to the empty container, and later pages replace whatever is
        // there. commitAllowingStateLoss lets the switch go through even after the activity's
        // state has been saved, for example when a download finishes in the background; the change
        // is then not kept in the saved state.
        if (fragmentContainer.childCount > 0) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.file_pages_fragment_container, targetFragment, null)
            transaction.commitAllowingStateLoss()
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.file_pages_fragment_container, targetFragment, null)
            transaction.commitAllowingStateLoss()
        }
        
        // Hide and show the fragment again once the transaction has been applied
        Dimens.postToMainThread {
            val hideTransaction = supportFragmentManager.beginTransaction()
            hideTransaction.hide(targetFragment)
            hideTransaction.commitAllowingStateLoss()
            val showTransaction = supportFragmentManager.beginTransaction()
            showTransaction.show(targetFragment)
            showTransaction.commitAllowingStateLoss()
        }
        
        // The title follows the same index mapping as the fragments, with library as the fallback.
        val titleResId = when (pageTab) {
            0 -> R.string.downloading
            1 -> R.string.downloaded
            2 -> R.string.files_manager
            else -> R.string.library
        }
        this.titleView.setText(titleResId)
    }

    /**
     * onSegmentSelected runs first, so during it segmentedControl.currentPage still holds the old
     * index; setting currentPage afterwards brings the control in line with the page shown.
     */
    fun selectPage(pageTab: Int) {
        onSegmentSelected(pageTab)
        segmentedControl.currentPage = pageTab
    }

    /**
     * Chooses and selects the start page, first writing to Realm any system downloads that
     * finished in the meantime. The order of priority is: a task whose id is downloadId opens page
     * 1 if completed, otherwise page 0. Next, any active download opens page 0. Next, unless
     * tourFlag or BrowserTour.ebookTourOpened is set, the saved lastShowPage decides. Otherwise
     * page 1 opens. Every path leaves ebookTourOpened false.
     */
    fun loadInitialPage(downloadId: Long, tourFlag: Boolean) {
        var hasActiveDownloads = false

        val query = AppUtils.getDefaultRealm().where(DownloadTask::class.java)
        // Unfinished tasks only; when there are none, the system downloader is not queried at all.
        query.equalTo("done", false)
        
        val downloadTasks = query.findAll()

        if (!downloadTasks.isEmpty()) {
            
            val query2 = DownloadManager.Query()
            // The status filter limits which rows come back; the loop below splits them into
            // status 8 and all others.
            query2.setFilterByStatus(11)
            
            var cursor: Cursor? = null
            // A missing service or a throwing query gives no cursor, and then no system download
            // counts as active.
            cursor = try {
                val downloadManager = this.downloadManager
                if (downloadManager != null) {
                    downloadManager.query(query2)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            
            if (cursor != null) {
                // Move to first row
                var hasRow = cursor.moveToFirst()
                
                while (hasRow) {
                    // Get download ID
                    val columnIndex = cursor.getColumnIndexOrThrow("_id")
                    val downloadIdFromCursor = cursor.getLong(columnIndex)
                    
                    // Find matching download in database
                    var matchingDownload: DownloadTask? = null
                    // Linear search matching the row's system id against each task's taskId; rows
                    // with no matching unfinished task are skipped.
                    for (task in downloadTasks) {
                        if (task.taskId == downloadIdFromCursor) {
                            matchingDownload = task
                            break
                        }
                    }
                    
                    if (matchingDownload != null) {
                        // Get status
                        val statusICI = cursor.getColumnIndexOrThrow("status")
                        val status = cursor.getInt(statusICI)
                        
                        // Status 8 is treated as finished: local_uri is turned into a File and
                        // written to the task. A null or malformed URI makes File(URI(...)) throw,
                        // which is caught and skips the update. Any other status marks the screen
                        // as having active downloads.
                        if (status == 8) {
                            // Download completed - get file URI
                            val uriICI = cursor.getColumnIndexOrThrow("local_uri")
                            val localUriString = cursor.getString(uriICI)
                            val localFile = try {
                                File(URI(localUriString))
                            } catch (e: Exception) {
                                null
                            }
                            
                            // Update Realm with file info
                            if (localFile != null) {
                                ViewUtils.updateRealmWithFile(matchingDownload, localFile)
                            }
                        } else {
                            // Download still in progress
                            hasActiveDownloads = true
                        }
                    }
                    
                    // Move to next row
                    hasRow = cursor.moveToNext()
                }
                
                cursor.close()
            }
        }
        
        // When the system downloader shows nothing active, tasks of the app's own downloader are
        // checked: a task with a non-zero startedAt whose DownloadManager2 status is 1 counts as
        // active, and the first such task ends the search.
        if (!hasActiveDownloads) {
            val realm2 = AppUtils.getDefaultRealm()
            val query3 = realm2.where(DownloadTask::class.java)
            query3.equalTo("done", false)
            val remainingTasks = query3.findAll()

            for (task in remainingTasks) {
                if (task.startedAt != 0L) {
                    val status = DownloadManager2.getStatus(task)
                    
                    if (status == 1) {
                        hasActiveDownloads = true
                        break
                    }
                }
            }
        }

        val realm = AppUtils.getDefaultRealm()
        val query4 = realm.where(DownloadTask::class.java)
        query4.equalTo("id", downloadId)
        // findFirst gives null when no task has this id.
        val targetDownload = query4.findFirst() as DownloadTask?

        when {
            targetDownload != null -> {
                val completed = targetDownload.completed
                // Example: opening with the id of a completed task gives page 1, and with the id
                // of an unfinished one page 0.
                val targetSegment = if (completed) 1 else 0
                selectPage(targetSegment)
            }
            hasActiveDownloads -> {
                selectPage(0)
                BrowserTour.ebookTourOpened = false
                return
            }
            // Saved-page branch, skipped during the tour or after an ebook tour. lastShowPage
            // reads as 2 when never saved. Page 0 is restored only if unfinished tasks existed,
            // page 1 only if at least one task is done, and page 3 always; every other case lands
            // on page 2. Example: a saved 1 with zero done tasks opens page 2.
            !tourFlag && !BrowserTour.ebookTourOpened -> {
                val sharedPrefs = AppUtils.getDefaultPrefs()
                val lastShownPage = sharedPrefs.getInt("lastShowPage", 2)

                when {
                    // downloadTasks is the first query's result, so restoring page 0 needs any
                    // unfinished task, not only an active one.
                    lastShownPage == 0 && !downloadTasks.isEmpty() -> {
                        selectPage(0)
                        BrowserTour.ebookTourOpened = false
                        return
                    }
                    lastShownPage == 1 -> {
                        val realm2 = AppUtils.getDefaultRealm()
                        val query5 = realm2.where(DownloadTask::class.java)
                        query5.equalTo("done", true)
                        val completedCount = query5.count()
                        
                        if (completedCount > 0) {
                            selectPage(1)
                            BrowserTour.ebookTourOpened = false
                            return
                        }
                        selectPage(2)
                    }
                    lastShownPage == 3 -> {
                        selectPage(3)
                        BrowserTour.ebookTourOpened = false
                        return
                    }
                    else -> {
                        selectPage(2)
                        BrowserTour.ebookTourOpened = false
                        return
                    }
                }
            }
            else -> {
                // Reached when tourFlag or ebookTourOpened is set and neither a target download
                // nor an active download applies, which is the path onDownloadComplete takes once
                // downloads stop.
                selectPage(1)
            }
        }
        // Shared reset for the branches that do not return early.
        BrowserTour.ebookTourOpened = false
    }

    /**
     * Handles the system download-complete broadcast for downloads recorded in Realm. An id with
     * no matching task ends the call, and so does a row whose status is not 8. With no manager the
     * cursor is null, localUri stays null and the task is still written. On success the
     * transaction gets the task, the URI and 1, and then onDownloadComplete runs directly rather
     * than through the bus.
     */
    inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("android.intent.action.DOWNLOAD_COMPLETE" == intent.action) {
                // Reads -1 when the extra is missing, which finds a task only if one has taskId
                // -1.
                val taskId = intent.getLongExtra("extra_download_id", -1L)
                val query = AppUtils.getDefaultRealm().where(DownloadTask::class.java)
                query.equalTo("taskId", taskId)
                val task = query.findFirst() as DownloadTask? ?: return
                
                val downloadQuery = DownloadManager.Query()
                downloadQuery.setFilterById(taskId)
                val cursor: Cursor? = try {
                    val downloadManager = this@DownloadPagesActivity.downloadManager
                    if (downloadManager != null) {
                        downloadManager.query(downloadQuery)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
                
                // Ignore downloads that did not finish successfully
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("status")) != 8) {
                    return
                }
                
                // Reads from the row that moveToFirst positioned. With an empty cursor the read
                // throws and the call returns; with a null cursor the URI is null.
                val localUri: String? = try {
                    cursor?.getString(cursor.getColumnIndexOrThrow("local_uri"))
                } catch (e: Exception) {
                    return
                }
                
                // Runs synchronously on the main thread, so the page update that follows sees the
                // written task.
                AppUtils.getDefaultRealm().executeTransaction(DownloadRealmTransaction(task, localUri, 1))
                this@DownloadPagesActivity.onDownloadComplete(DownloadCompleteEvent())
            }
        }
    }
}
