package actions

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileSearchActivity
import alook.browser.theme.AppUtils
import alook.browser.theme.ThemeColors
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import app.bookmarkedit.handlers.ActivityClickListener
import app.ui.ShortcutViewHolder
import app.ui.showDialog
import app.widgets.CustomRecyclerView
import colors.ColorUtils
import com.bumptech.glide.Glide
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File

/**
 * Lists the special folders and opens one in a file activity. Where the platform requires it,
 * all-files access is requested first.
 */
internal class FileBrowserFragment : Fragment() {
    override fun onStart() {
        super.onStart()
        // Rebinds on every start so the per-folder item counts pick up files changed while away.
        val adapter = recyclerView.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * z selects FileSearchActivity instead of FileActivity; both receive the folder under the
     * "file" extra.
     */
    fun openFile(file: File, z: Boolean) {
        val intent: Intent
        if (z) {
            val pairs = arrayOf<Pair<String, Any>>(Pair("file", file))
            intent = AnkoInternals.createIntent(
                requireActivity(),
                FileSearchActivity::class.java,
                pairs
            )
        } else {
            val pairs_1 = arrayOf<Pair<String, Any>>(Pair("file", file))
            intent = AnkoInternals.createIntent(
                requireActivity(),
                FileActivity::class.java,
                pairs_1
            )
        }

        // Before API 30 there is no all-files permission, so access is assumed. The download
        // directory opens without it either way.
        val hasAccess = Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()
        if (!hasAccess && file.absolutePath != FolderSiteManager.downloadDir.absolutePath) {
            // Kept so onActivityResult can launch it once access is granted.
            pendingIntent = intent
            val integer: Int? = R.string.hint
            showDialog(requireActivity(), R.string.manage_file_permission_hint, integer) {
                positiveButton(R.string.go_to_grant) {
                    val intent_1 = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                    // 30358 is the request code onActivityResult checks for.
                    this@FileBrowserFragment.startActivityForResult(intent_1, 30358)
                }
                negativeButton(android.R.string.cancel) { }
            }
        } else {
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The early return comes before the request code check, so any result without a pending
        // launch is ignored.
        val intent_1 = pendingIntent
        if (intent_1 == null) {
            return
        }

        // If access is still denied, ask again. pendingIntent stays set, so a later grant still
        // opens the folder.
        if (requestCode == 30358 && Build.VERSION.SDK_INT >= 30) {
            val granted = Environment.isExternalStorageManager()
            if (granted) {
                pendingIntent = null
                startActivity(intent_1)
            } else {
                val integer_1: Int? = R.string.hint
                showDialog(requireActivity(), R.string.manage_file_permission_hint, integer_1) {
                    positiveButton(R.string.go_to_grant) {
                        val intent_2 = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                        this@FileBrowserFragment.startActivityForResult(intent_2, 30358)
                    }
                    negativeButton(android.R.string.cancel) { }
                }
            }
        }
    }

    lateinit var recyclerView: CustomRecyclerView
    private var pendingIntent: Intent? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a parent container there is no context to build the view from.
        if (container == null) {
            return null
        }
        val context = container.context
            ?: return null

        val themedContext = AnkoInternals.wrapContextIfNeeded(context, 0)
        val root = _FrameLayout(themedContext)
        root.setBackgroundColor(ThemeColors.getSubtleTextColor())
        // The search bar cannot take focus, and a full-size transparent button covers it, so a tap
        // goes to the button's listener instead of starting typing.
        val view = AppUtils.createAndAddView(root) { searchBar ->
            searchBar.setFocusable(false)
            searchBar.setFocusableInTouchMode(false)
            searchBar.inputView.setFocusable(false)
            searchBar.inputView.setFocusableInTouchMode(false)
            // 2 hides the input from accessibility, so the button's "search" description is what
            // gets announced.
            searchBar.inputView.setImportantForAccessibility(2)
            val viewContext = AnkoInternals.getContext(searchBar)
            val themedContext_1 = AnkoInternals.wrapContextIfNeeded(viewContext, 0)
            val button = Button(themedContext_1)
            button.setBackground(null)
            val string = context.getString(R.string.search)
            button.setContentDescription(string as CharSequence)
            button.setOnClickListener(ActivityClickListener(1, this@FileBrowserFragment))
            AnkoInternals.addView(searchBar, button)
            button.setLayoutParams(
                FrameLayout.LayoutParams(
                    -1,
                    -1
                )
            )
        }
        val barHeight = Dimens.SIZE_44DP
        view.setLayoutParams(
            FrameLayout.LayoutParams(
                -1,
                barHeight
            )
        )
        val context_1 = AnkoInternals.getContext(root)
        val themedContext_2 = AnkoInternals.wrapContextIfNeeded(context_1, 0)
        val listView = CustomRecyclerView(themedContext_2)
        val layoutManager =
            LinearLayoutManager(themedContext_2, 1, false)
        listView.setLayoutManager(layoutManager)
        listView.setAdapter(SystemDirAdapter())
        listView.addItemDecoration(TopSpacingDecoration())
        AnkoInternals.addView(root, listView)
        val params = FrameLayout.LayoutParams(
            -1,
            -1
        )
        // The list starts below the fixed-height search bar.
        params.topMargin = barHeight
        listView.setLayoutParams(params)
        recyclerView = listView
        AnkoInternals.addView(context, root)
        return root
    }

    inner class SystemDirAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return FolderSiteManager.specialFolders.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ShortcutViewHolder.ShortcutViewFactory.create(
                parent,
                false,
                true,
                null as Array<Integer?>?,
                false,
                true,
                false,
                472
            ) as RecyclerView.ViewHolder
        }

        override fun onBindViewHolder(
            inputHolder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // Position indexes the key order of specialFolders, the same map getItemCount sizes,
            // so that order must stay stable between calls.
            val holder = inputHolder as ShortcutViewHolder
            val folders = FolderSiteManager.specialFolders
            val set = folders.keys
            val file = set.toList()[position]
            val color = ThemeColors.getBodyBackgroundColor()
            ColorUtils.applyBackground(holder.swipeLayout as View, color)
            val titleView = holder.mainTextView
            // Each value's second element is the title and its first is the icon asset name.
            val charSequence = folders[file]!!.second as CharSequence
            titleView.setText(charSequence)
            val length = ViewUtils.listFilesSafe(file).size
            val subtitleView = holder.subtitleView
            // Singular for 0 or 1 entries and plural above that, e.g. 1 gives _d_item and 3 gives
            // _d_items.
            val string = this@FileBrowserFragment.getString(
                if (length > 1) R.string._d_items else R.string._d_item
            )
            val format = String.format(string, length)
            subtitleView.setText(format)
            val requestManager = Glide.with(holder.thumbnail)
            val uri = Uri.parse("file:///android_asset/file_icons/" + folders[file]!!.first + ".png")
            requestManager.load(uri).into(holder.thumbnail)
            holder.setActionIcon(R.drawable.ic_cell_right_forward_arrow)
            // Everything is made visible first because holders are recycled, then hidden per
            // position.
            ViewUtils.setVisibleOrGone(holder.separator, true)
            val view = holder.topDivider
            if (view != null) {
                ViewUtils.setVisibleOrGone(view, true)
            }
            val view_1 = holder.bottomDivider
            if (view_1 != null) {
                ViewUtils.setVisibleOrGone(view_1, true)
            }
            // Item 0 has neither divider. Item 1 hides its top divider and separator. The last
            // item hides its bottom divider, and items in between hide the separator. With two
            // folders, item 1 keeps its bottom divider.
            if (position == 0) {
                val topDivider = holder.topDivider
                if (topDivider != null) {
                    ViewUtils.setVisibleOrGone(topDivider, false)
                }
                val bottomDivider = holder.bottomDivider
                if (bottomDivider != null) {
                    ViewUtils.setVisibleOrGone(bottomDivider, false)
                }
            } else {
                if (position == 1) {
                    val topDivider = holder.topDivider
                    if (topDivider != null) {
                        ViewUtils.setVisibleOrGone(topDivider, false)
                    }
                    ViewUtils.setVisibleOrGone(holder.separator, false)
                } else {
                    if (position == folders.size - 1) {
                        val bottomDivider = holder.bottomDivider
                        if (bottomDivider != null) {
                            ViewUtils.setVisibleOrGone(bottomDivider, false)
                        }
                    } else {
                        ViewUtils.setVisibleOrGone(holder.separator, false)
                    }
                }
            }

            val contentView = holder.contentView
            contentView.setOnClickListener(FileClickListener(this@FileBrowserFragment, file))
            val view_2 = holder.moreButton
            view_2.setOnClickListener(OpenFileListener(this@FileBrowserFragment, file))
        }
    }

    inner class TopSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // 12dp goes above positions 0 and 1, setting item 0 apart from the group that follows.
            // NO_POSITION gets no offset.
            if (position == 0 || position == 1) {
                outRect.set(0, Dimens.SIZE_12DP_ALIAS, 0, 0)
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
