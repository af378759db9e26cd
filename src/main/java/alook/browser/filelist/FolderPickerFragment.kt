/*
 * Shows the subfolders of folder as a vertical list for picking one. onCreateView builds the list
 * in code and attaches FolderChildAdapter, and onViewCreated then fills children. So folder must
 * be assigned before the view is created, and recyclerView exists only after onCreateView. Each
 * row shows a folder's display name, its entry count and a folder icon. A click on a row goes to
 * ImageSelectionClickListener with this fragment and that folder.
 */
package alook.browser.filelist

import actions.FolderSiteManager
import alook.browser.AppUtils
import alook.browser.ImageSelectionClickListener
import alook.browser.R
import alook.browser.ViewUtils

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals
import app.file.NaturalFileNameComparator
import alook.browser.theme.ThemeColors
import app.ui.ShortcutViewHolder
import app.widgets.CustomRecyclerView

import java.io.File

class FolderPickerFragment : Fragment() {
    @JvmField
    var listener: FolderListener? = null
    lateinit var children: List<File>
    lateinit var recyclerView: CustomRecyclerView
    lateinit var folder: File
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        reloadChildren()
    }

    /**
     * Reads folder, keeps only directories sorted with NaturalFileNameComparator, and refreshes
     * the adapter if one is attached; call it again after the folder's content changes.
     */
    fun reloadChildren() {
        val files = ViewUtils.listFilesFiltered(folder, false)
        children = files.filter { f -> f.isDirectory }
                .sortedWith(NaturalFileNameComparator())
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Without a container no view is built and null is returned, so recyclerView stays unset.
        val parentContext = container?.context ?: return null
        val context = AnkoInternals.wrapContextIfNeeded(parentContext, 0)
        val panel = _RelativeLayout(context)
        panel.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        )
        val recyclerContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(panel), 0)
        recyclerView = CustomRecyclerView(recyclerContext)
        // -1 is MATCH_PARENT for width and height, and orientation 1 in the layout manager below
        // is vertical.
        recyclerView.layoutParams = RecyclerView.LayoutParams(-1, -1)
        recyclerView.setBackgroundColor(ThemeColors.backgroundColor)
        val lm: RecyclerView.LayoutManager = LinearLayoutManager(recyclerView.context, 1, false)
        recyclerView.layoutManager = lm
        recyclerView.adapter = FolderChildAdapter()
        AnkoInternals.addView(panel, recyclerView)
        AnkoInternals.addView(parentContext, panel)
        return panel

    }

    inner class FolderChildAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return children.size
        }

        /**
         * The local children below, the entries inside the row's folder, shadows the fragment's
         * field, hence the suppression.
         */
        @Suppress("NAME_SHADOWING")
        override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
            val sh = vh as ShortcutViewHolder
            val f = children[position]
            // The separator is hidden on the last row only.
            ViewUtils.setVisibleOrInvisible(sh.separator, position < itemCount - 1)
            sh.mainTextView.text = FolderSiteManager.getDisplayName(f)
            sh.mainTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            val subtitleView = sh.subtitleView
            val children = ViewUtils.listFilesFiltered(f, false)
            val childCount = children.size
            // Counts above one use the plural format, so 0 and 1 both use _d_item while 5 uses
            // _d_items.
            val fmt = AppUtils.getAppContext()
                    .getString(if (childCount > 1) R.string._d_items else R.string._d_item)
            val text = String.format(fmt, childCount)
            subtitleView.text = text
            // The folder icon from the app's assets is loaded into the holder's checkBox view.
            Glide.with(sh.checkBox)
                    .load(Uri.parse("file:///android_asset/file_icons/file_folder.png"))
                    .into(sh.checkBox)
            sh.contentView.setOnClickListener(
                    ImageSelectionClickListener(
                            1,
                            this@FolderPickerFragment,
                            f
                    )
            )

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val f = ShortcutViewHolder.ShortcutViewFactory
            return f.create(parent, false, false, null, false, false, false, 504)
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
