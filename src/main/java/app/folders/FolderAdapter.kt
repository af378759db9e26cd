/*
 * Shows a row of folder titles, each a display name followed by " >", with a click handler made
 * from the adapter and the row's position. Row views are built in code in onCreateViewHolder.
 * files and listener are mutable properties.
 */
package app.folders

import actions.FolderSiteManager
import alook.browser.Dimens
import alook.browser.ViewUtils
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import java.io.File

class FolderAdapter(files: ArrayList<File>) : RecyclerView.Adapter<FolderAdapter.TitleHolder>() {
    var files: ArrayList<File> = files
    var listener: FolderSelectListener? = null

    class TitleHolder(itemView: View, var title: TextView) : RecyclerView.ViewHolder(
        itemView
    ) {
    }

    /**
     * Every onCreateViewHolder call overwrites these fields, so they refer only to the latest row;
     * bound rows use the views stored in TitleHolder.
     */
    lateinit var itemView: _FrameLayout
    lateinit var titleView: TextView

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        val uiContext = AnkoContext.create(parent.context, parent)
        val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(uiContext), 0)
        itemView = _FrameLayout(context)
        ViewUtils.setSelectableBackground(itemView)
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height; gravity 17 below is center.
        itemView.layoutParams = FrameLayout.LayoutParams(-2, -1)
        val padding = itemView.context.dip(2)
        itemView.setPadding(padding, padding, padding, padding)
        val titleContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(itemView), 0)
        val title = TextView(titleContext)
        titleView = title
        title.textSize = 15f
        title.minimumWidth = Dimens.minItemWidth
        // Titles are one line, at most 120dp wide, with long names cut in the middle.
        titleView.setMaxWidth(titleView.context.dip(120))
        titleView.setLines(1)
        titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
        titleView.setTextColor(ThemeColors.dividerColor)
        titleView.gravity = 17
        AnkoInternals.addView(itemView, titleView)
        val titleLayoutParams = FrameLayout.LayoutParams(-2, -2)
        titleLayoutParams.gravity = 17
        titleView.layoutParams = titleLayoutParams

        AnkoInternals.addView(uiContext, itemView)
        return TitleHolder(itemView, titleView)
    }

    override fun onBindViewHolder(holder: TitleHolder, pos: Int) {
        holder.title.text = FolderSiteManager.getDisplayName(files[pos]) + " >"
        // The listener gets the position as it is at bind time.
        holder.itemView.setOnClickListener(FolderClickListener(this, pos))
    }
}
