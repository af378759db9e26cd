/*
 * Builds a tab's back-forward list into a view that sits either in a bottom sheet or in a popup,
 * and closes whichever of the two is set. show() creates a ContentSheetFragment that holds this
 * object weakly and shows it at once. createLayout() puts the header, the list and a Cancel button
 * into a KeyDismissLayout that also refers back weakly. Row taps, the History button and Cancel
 * all go through listeners that carry this object, and dismiss() closes both forms.
 */
package app.browser.menu

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.theme.ThemeColors
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.Dismissible
import app.ui.KeyDismissLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * The back and forward history of a tab as a bottom sheet: its pages, the newest on top and the
 * current one in bold; a tap hands the page's index to [selectCallback], the History button opens
 * the bookmarks and history screen.
 */
class HistorySheet internal constructor(private val items: List<NavigationItem>, private val currentIndex: Int) : Dismissible {
    /**
     * Does nothing by default, so a tap before a caller sets it is ignored.
     */
    @JvmField var selectCallback: (Int) -> Unit = {}
    @JvmField var popup: PopupWindow? = null
    @JvmField var sheetDialog: ContentSheetFragment? = null
    /** Told when the popup form closes. */
    @JvmField var listener: PopupWindow.OnDismissListener? = null
    /**
     * Assigned only in createLayout(), so reading it before then throws.
     */
    lateinit var recyclerView: RecyclerView
    @JvmField var container: KeyDismissLayout? = null

    fun show(activity: FragmentActivity) {
        val sheet = ContentSheetFragment().also { it.contentRef = WeakReference(this) }
        sheetDialog = sheet
        // showNow commits the fragment at once rather than later, so it is added by the time
        // show() returns.
        sheet.showNow(activity.supportFragmentManager, "HistorySheet")
    }

    fun createLayout(context: Context, inBottomSheet: Boolean): View {
        val layout = KeyDismissLayout(WeakReference(this), context)
        layout.setBackgroundColor(ThemeColors.primaryTextColor)
        val header = FrameLayout(context)
        header.addView(TextView(context).apply {
            setText(R.string.show_back_forward_list)
            setTextColor(ThemeColors.disabledTextColor)
            gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(-1, -1))
        header.addView(Button(context).apply {
            setText(R.string.history)
            background = null
            setOnClickListener(DismissAndCloseClickListener(this@HistorySheet))
        }, FrameLayout.LayoutParams(-2, -1, Gravity.END))
        layout.addView(header, LinearLayout.LayoutParams(-1, Dimens.SIZE_48DP))
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = items.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(-1, Dimens.SIZE_48DP)
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(Dimens.SIZE_8DP * 2, 0, Dimens.SIZE_8DP * 2, 0)
                    setSingleLine(true)
                    setTextColor(ThemeColors.disabledTextColor)
                    ViewUtils.setSelectableBorderlessBackground(this)
                }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = items[position]
                    (holder.itemView as TextView).apply {
                        // A null or empty title falls back to the URL, so an untitled page still
                        // shows a readable row.
                        text = item.title?.takeIf { it.isNotEmpty() } ?: item.url
                        // Compares the entry's own history index with currentIndex, not its row
                        // position, so the bold row stays correct whatever order items is in.
                        setTypeface(null, if (item.index == currentIndex) Typeface.BOLD else Typeface.NORMAL)
                        setOnClickListener(ItemSelectClickListener(this@HistorySheet, item))
                    }
                }
            }
        }
        // A height of -2 (WRAP_CONTENT) makes the list take only the height its rows need between
        // the header and Cancel.
        layout.addView(recyclerView, LinearLayout.LayoutParams(-1, -2))
        layout.addView(Button(context).apply {
            setText(R.string.cancel)
            background = null
            setOnClickListener(WeakDismissClickListener(WeakReference(this@HistorySheet)))
        }, LinearLayout.LayoutParams(-1, Dimens.SIZE_48DP))
        container = layout
        return layout
    }

    /** Opens the sheet all the way, so the whole list shows. */
    fun adjustBottomSheet() {
        // Returns quietly when the sheet was never shown or has no dialog yet.
        val sheet = sheetDialog?.dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Either form may be null; only the ones that are set are closed.
     */
    override fun dismiss() {
        popup?.dismiss()
        sheetDialog?.dismiss()
    }
}
