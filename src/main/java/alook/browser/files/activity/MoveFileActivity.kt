/*
 * Lets the user browse to a folder and confirm it, for a move, paste or select action. Each opened
 * folder gets its own FolderPickerFragment, added on top of the previous one under a tag equal to
 * the folder's absolute path. The breadcrumb adapter's files list mirrors that stack, starting at
 * the external root. Opening a subfolder pushes a fragment and a breadcrumb, and tapping a
 * breadcrumb pops both back to it. currentFolder and the bar title follow the top folder. onCreate
 * builds the layout in code and must run before any callback touches the lateinit views.
 */
package alook.browser.files.activity

import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.Dimens
import alook.browser.LayerSizer
import alook.browser.R
import alook.browser.TextButtonStyler
import alook.browser.ViewUtils
import alook.browser.ebook.ActivityActionClickListener
import alook.browser.ebook.MenuClickListener
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.filelist.FolderListener
import alook.browser.filelist.FolderPickerFragment
import app.folders.FolderAdapter
import app.folders.FolderSelectListener
import org.jetbrains.anko._FrameLayout
import listeners.ManageStorageClickListener
import actions.FolderSiteManager
import alook.browser.theme.ThemeColors
import app.ui.Dialogs
import app.ui.NavigationBarView
import org.jetbrains.anko.dip
import android.util.helpers.ButtonStyler
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import views.TextViewStyler
import app.widgets.CustomRecyclerView
import java.io.File
import java.util.ArrayList

/**
 * It is set as the listener of every FolderPickerFragment and of the breadcrumb adapter, so both
 * call back into it.
 */
class MoveFileActivity : BaseBrowserActivity(), FolderListener,
    FolderSelectListener {

    /**
     * The root picker created in onCreate; it is added to the container only on a fresh start, not
     * after a restore.
     */
    lateinit var moveViewFragment: FolderPickerFragment
    /**
     * The top folder, and the one the title names; it starts at the external root and each
     * navigation method keeps it in step with the breadcrumbs.
     */
    @JvmField
    var currentFolder: File = FolderSiteManager.getExternalRoot()
    /**
     * Read from the intent's "action" extra in onCreate: 1 labels the bar button move,
     * DEFAULT_ACTION labels it paste, and any other value labels it select.
     */
    @JvmField
    var action = DEFAULT_ACTION
    lateinit var actionBarTitle: TextView
    /**
     * Breadcrumbs: files[0] is the external root and the last entry is the top folder, one entry
     * per stacked folder fragment.
     */
    lateinit var titleRecyclerViewAdapter: FolderAdapter

    /**
     * With more than one fragment, back drops the last breadcrumb before the superclass handles
     * the press; with exactly one, only the superclass acts. Example: breadcrumbs [root, A, B]
     * with three pickers become [root, A], and the title and currentFolder move to whichever
     * picker is then topmost.
     */
    public override fun handleBackPressed() {
        if (supportFragmentManager.fragments.size != 1) {
            titleRecyclerViewAdapter.files.removeAt(titleRecyclerViewAdapter.files.size - 1)
            titleRecyclerViewAdapter.notifyDataSetChanged()
            super.handleBackPressed()
            // The title and the current folder follow the topmost remaining FolderPickerFragment;
            // the title becomes null if none is found.
            actionBarTitle.text =
                supportFragmentManager.fragments.reversed().firstOrNull { it is FolderPickerFragment }
                    ?.let {
                        val folder = (it as FolderPickerFragment).folder
                        currentFolder = folder
                        FolderSiteManager.getDisplayName(folder)
                    }
        } else {
            super.handleBackPressed()
        }
    }

    /**
     * Called when a breadcrumb is tapped: it pops one back-stack entry and one breadcrumb per
     * level until the tapped folder is last. Example: breadcrumbs [root, A, B, C] and a tap on A
     * make two pops, leaving [root, A]. The tapped folder must be in the list for the loop to
     * stop.
     */
    override fun onFileSelected(folder: File) {
        currentFolder = folder
        val handlingFragmentMap = supportFragmentManager
        while (titleRecyclerViewAdapter.files.last() != folder) {
            // pop the top folder fragment off the back stack
            handlingFragmentMap.popBackStack()
            titleRecyclerViewAdapter.files.removeAt(titleRecyclerViewAdapter.files.size - 1)
        }
        titleRecyclerViewAdapter.notifyDataSetChanged()
        // The fragment tagged with the last remaining breadcrumb's path reloads its children. If
        // none is found, the return leaves onFileSelected before the title is set, with
        // currentFolder already changed.
        run {
            val absolutePath = titleRecyclerViewAdapter.files.last().absolutePath
            val handlingFragmentMap1 = supportFragmentManager
            (handlingFragmentMap1.findFragmentByTag(absolutePath)
                    as? FolderPickerFragment)
                ?: return
        }.reloadChildren()
        actionBarTitle.text = FolderSiteManager.getDisplayName(currentFolder)
    }

    /**
     * Called when the top picker opens a subfolder. The new fragment is added over the old one,
     * not in place of it, so earlier pickers stay in the manager and can be found by their path
     * tag.
     */
    override fun onFolderPicked(folder: File) {
        currentFolder = folder
        actionBarTitle.text = FolderSiteManager.getDisplayName(folder)
        val folderFragment = FolderPickerFragment()
        folderFragment.listener = this
        folderFragment.folder = folder
        val handlingFragmentMap = supportFragmentManager
        val transaction = ViewUtils.createAnimatedTransaction(
            handlingFragmentMap, false
        )
        transaction.add(
            R.id.move_activity_fragment_container,
            folderFragment, folder.absolutePath
        )
        // The back-stack entry is what popBackStack in onFileSelected removes again.
        transaction.addToBackStack("")
        transaction.commit()
        // The breadcrumb list grows with the fragment stack, one entry per pushed folder.
        titleRecyclerViewAdapter.files.add(folder)
        titleRecyclerViewAdapter.notifyDataSetChanged()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        action = intent.getIntExtra("action", DEFAULT_ACTION)
        // The view tree is built in code: a root FrameLayout holds the top bar, the breadcrumb bar
        // below it, and the fragment container under both.
        val frameLayoutResult = run {
            var constrained = AnkoInternals.wrapContextIfNeeded(this, 0)
            _FrameLayout(constrained)
        }
        val generatedNavigationBar = run {
            val ctx = AnkoInternals.getContext(frameLayoutResult)
            var constrained = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            NavigationBarView(constrained, false, false)
        }
        val imageButton = run {
            val ctx = AnkoInternals.getContext(generatedNavigationBar)
            val ctx2 = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            // Back button at the start of the top bar; its clicks go to a MenuClickListener built
            // with 1 and this activity.
            val img_button = ImageButtonFactory.createImageButton(ctx2, null, R.drawable.ic_action_back)
            val drawable = img_button.drawable
            // styleButton returns a size that also bounds the icon layer. LayerSizer gets that
            // size and the smaller of the icon's intrinsic width and it, and the layer is centred,
            // since gravity 17 is Gravity.CENTER.
            val drawableSize = ButtonStyler.styleButton(img_button, "context", 40)
            val resultDrawable: Drawable = LayerDrawable(arrayOf(drawable)).also { layerDrawable ->
                LayerSizer.sizeLayer(
                    drawable,
                    drawableSize,
                    layerDrawable,
                    0,
                    Math.min(drawable.intrinsicWidth, drawableSize)
                )
                layerDrawable.setLayerGravity(0, 17)
            }
            img_button.setImageDrawable(resultDrawable)
            img_button.scaleType = ImageView.ScaleType.CENTER
            img_button.imageTintList = ThemeColors.createColorStateList(
                ThemeColors.tooltipColor,
                ThemeColors.disabledTextColor,
                ThemeColors.menuColor,
            )
            img_button.minimumWidth = Dimens.SIZE_44DP
            ViewUtils.setSelectableBorderlessBackground(img_button)
            img_button.setPadding(0, 0, 0, 0)
            img_button.setOnClickListener(
                MenuClickListener(
                    1,
                    this
                )
            )
            AnkoInternals.addView(generatedNavigationBar, img_button)
            // Width mainSizeOffset, height -1 (MATCH_PARENT), 8dp in from the start edge.
            img_button.layoutParams = FrameLayout.LayoutParams(Dimens.mainSizeOffset, -1).apply {
                marginStart = Dimens.SIZE_8DP
            }
            img_button
        }
        run {
            val ctx = AnkoInternals.getContext(generatedNavigationBar)
            val ctx2 = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            // Centred title, empty until the end of onCreate sets the current folder's name; long
            // names are cut with an ellipsis at the end.
            val it = TextView(ctx2, null)
            it.text = ""
            it.apply {
                TextViewStyler.styleTextView(
                    this,
                    ThemeColors.disabledTextColor,
                    17.0f,
                    1
                )
                setEllipsize(TextUtils.TruncateAt.END)
                gravity = 17
            }
            AnkoInternals.addView(generatedNavigationBar, it)
            // Spans the bar with an 80dp margin on each side, which leaves room at both ends for
            // the two buttons.
            it.layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
                gravity = 17
                val context = generatedNavigationBar.context
                val px = context.dip(80)
                val context2 = generatedNavigationBar.context
                val px2 = context2.dip(80)
                setMargins(px, 0, px2, 0)
            }
            actionBarTitle = it
        }
        val barText = run {
            val i = when (action) {
                1 -> R.string.move
                DEFAULT_ACTION -> R.string.paste
                else -> R.string.select
            }
            AppUtils.getAppContext().getString(i)
        }
        run {
            val ctx = AnkoInternals.getContext(generatedNavigationBar)
            val ctx2 = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            val it = TextView(ctx2, null)
            it.run {
                barText?.let {
                    text = it
                }
                TextStyleApplier.applyTextStyle(this, 17, 15.0f, true)
                // styleTextButton returns the start padding; the end padding is a fixed 12dp.
                val styledPadPx = TextButtonStyler.styleTextButton(
                    ThemeColors.tooltipColor,
                    ThemeColors.disabledTextColor,
                    ThemeColors.menuColor,
                    this,
                    Dimens.SIZE_44DP,
                    "context", 12
                )
                setPadding(styledPadPx, 0, context.dip(12), 0)
            }
            ViewUtils.setSelectableBorderlessBackground(it)
            // Clicks on the label go to ActivityActionClickListener with this activity and 1;
            // gravity 8388613 (Gravity.END) pins it to the bar's end.
            it.setOnClickListener(
                ActivityActionClickListener(
                    this,
                    1
                )
            )
            AnkoInternals.addView(generatedNavigationBar, it)
            it.layoutParams = FrameLayout.LayoutParams(-2, -1).apply {
                gravity = 8388613
                marginEnd = Dimens.SIZE_8DP
            }
            it
        }
        AnkoInternals.addView(frameLayoutResult, generatedNavigationBar)
        generatedNavigationBar.layoutParams = FrameLayout.LayoutParams(-1, Dimens.mainSizeOffset)
        // Second bar, 44dp tall and placed just below the top bar by a top margin of
        // mainSizeOffset, holds the breadcrumbs.
        val generatedNavBar = run {
            val ctx = AnkoInternals.getContext(frameLayoutResult)
            var constrained = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            NavigationBarView(constrained, false, false)
        }
        run {
            val ctx = AnkoInternals.getContext(generatedNavBar)
            val ctx2 = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            val recyclerView = CustomRecyclerView(ctx2)
            recyclerView.run {
                // Orientation 0 is horizontal, so the breadcrumbs form a single row.
                layoutManager = LinearLayoutManager(context, 0, false)
            }
            titleRecyclerViewAdapter = FolderAdapter(ArrayList())
            titleRecyclerViewAdapter.listener = this
            val externalRoot = FolderSiteManager.getExternalRoot()
            // The root breadcrumb matches the root fragment that is added or restored below.
            titleRecyclerViewAdapter.files.add(externalRoot)
            recyclerView.setAdapter(titleRecyclerViewAdapter)
            AnkoInternals.addView(generatedNavBar, recyclerView)
            recyclerView.layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                marginStart = Dimens.SIZE_8DP
                marginEnd = Dimens.SIZE_8DP
            }
        }
        AnkoInternals.addView(frameLayoutResult, generatedNavBar)
        generatedNavBar.layoutParams = FrameLayout.LayoutParams(-1, Dimens.SIZE_44DP).apply {
            topMargin = Dimens.mainSizeOffset
        }
        run {
            val ctx = AnkoInternals.getContext(frameLayoutResult)
            val ctx2 = AnkoInternals.wrapContextIfNeeded(ctx, 0)
            val fc = _FrameLayout(ctx2)
            fc.setId(R.id.move_activity_fragment_container)
            AnkoInternals.addView(frameLayoutResult, fc)
            fc.layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                // The container starts below both bars, and every FolderPickerFragment is added
                // into it by this id.
                topMargin = Dimens.SIZE_44DP + Dimens.mainSizeOffset
            }
        }
        AnkoInternals.addView(this, frameLayoutResult)
        moveViewFragment = FolderPickerFragment()
        val w = currentFolder
        moveViewFragment.folder = w
        moveViewFragment.listener = this
        // On a fresh start, the root picker is added without a back-stack entry under the root's
        // path tag.
        if (bundle == null) supportFragmentManager.let {
            val transaction = it.beginTransaction()
            transaction.add(
                R.id.move_activity_fragment_container,
                moveViewFragment,
                FolderSiteManager.getExternalRoot().absolutePath
            )
            transaction.commit()
        } else {
            // The restored folder fragments get back their folder (their tag) and listener, and
            // the breadcrumbs and current folder follow them.
            supportFragmentManager.fragments.filterIsInstance<FolderPickerFragment>().forEach {
                // Example: restored tags root, root/A and root/A/B give breadcrumbs [root, A, B]
                // and currentFolder root/A/B. The root entry is skipped because it equals
                // currentFolder's initial value, which relies on the fragments coming back in
                // stack order.
                it.folder = File(it.tag!!)
                it.listener = this
                if (it.folder != currentFolder) titleRecyclerViewAdapter.files.add(it.folder)
                currentFolder = it.folder
            }
        }
        // This runs after both branches, so after a restore the title also names the top folder.
        actionBarTitle.text = FolderSiteManager.getDisplayName(currentFolder)
    }

    /**
     * On API 30 and up, every resume without all-files access shows the permission hint dialog,
     * and ManageStorageClickListener handles its button.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Dialogs.showDialog(
                this,
                R.string.manage_file_permission_hint,
                R.string.hint,
                ManageStorageClickListener(this)
            )
        }
    }

    companion object {
        /**
         * The action used when the intent has no "action" extra; it selects the paste label.
         */
        const val DEFAULT_ACTION = 0
    }
}
