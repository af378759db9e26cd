/*
 * Builds and fills the card that shows one tab in the tab tray. Binder2.create assembles the card
 * in draw order: a header row with the URL title and a close icon, a thumbnail below it, a
 * highlight overlay, then a small corner touch area, all sized from the caller's width and height.
 * Binder2.bindTab paints a holder for a tab, choosing colors by private mode and by whether the
 * tab is current, and loads either the favicon or a saved screenshot.
 */
package app.browser.menu

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.UiUtils
import alook.browser.ViewUtils
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.action.ColorAlpha as Colors
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import app.settings.actions.BrowserPrefs
import app.ui.MatrixFitImageView
import colors.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tabs.BrowserTab
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File

class TabViewHolder(itemView: _FrameLayout, val container: _FrameLayout, val title: TextView,
                    val divider: View, val icon: ImageView, val thumbnail: MatrixFitImageView,
                    val highlight: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Id of the tab last bound, set by bindTab; it stays null until the first bind.
     */
    var tabId: String? = null

    object Binder2 {
        fun create(parent: ViewGroup, width: Int, height: Int, alignParentTop: Boolean): TabViewHolder {
            val context = parent.context
            val ankoContext = AnkoContext.create(context, parent)
            // Theme id 0 adds no theme, so each child is built on its parent's context.
            val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ankoContext), 0))
            val param: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(width, height)
            // Top-aligned cards get only a left margin and show the close icon. Other cards get a
            // right margin, plus a small margin at the bottom in light mode or at the top in dark
            // mode; in light mode that gives (0, 0, 12 dp, 12 dp).
            if (alignParentTop) {
                param.setMargins(UiUtils.spacing, 0, 0, 0)
            } else {
                param.setMargins(0, if (AppUtils.darkMode) Dimens.smallMargin else 0, Dimens.smallMargin,
                        if (AppUtils.darkMode) 0 else Dimens.smallMargin)
            }
            root.layoutParams = param
            // The 26 dp header height also sets the close icon's width and the thumbnail's top
            // margin.
            val headerHeight = root.context.dip(26)

            val container = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
            val title = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)).apply {
                textSize = 12.5f // sp
                ellipsize = TextUtils.TruncateAt.END
                isSingleLine = true
            }
            AnkoInternals.addView(container, title)
            title.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The 32 dp end margin keeps the title clear of the close icon, which is one
                // header height wide.
                setMargins(UiUtils.spacing, 0, container.context.dip(32), 0)
            }
            val icon = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)).apply {
                scaleType = ImageView.ScaleType.CENTER
                ViewUtils.setVisibleOrGone(this, alignParentTop)
                setImageResource(R.drawable.ic_tiltedtabclose)
            }
            AnkoInternals.addView(container, icon)
            icon.layoutParams = FrameLayout.LayoutParams(headerHeight,
                    FrameLayout.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            AnkoInternals.addView(root, container)
            container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    headerHeight)

            val thumbnail = MatrixFitImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
            thumbnail.clipToOutline = true
            AnkoInternals.addView(root, thumbnail)
            thumbnail.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT).apply {
                // Starting below the header keeps the screenshot from covering the title row.
                topMargin = headerHeight
            }
            val highlight = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
            highlight.visibility = View.GONE
            AnkoInternals.addView(root, highlight)
            highlight.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            // Added last, so it draws above the rest: a square of mainSizeOffset at the top end
            // corner with a borderless ripple background.
            val divider = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
            ViewUtils.setSelectableBorderlessBackground(divider)
            AnkoInternals.addView(root, divider)
            divider.layoutParams = FrameLayout.LayoutParams(UiUtils.mainSizeOffset, UiUtils.mainSizeOffset).apply {
                gravity = Gravity.END
            }
            AnkoInternals.addView(ankoContext, root)
            return TabViewHolder(root, container, title,
                    divider, icon, thumbnail,
                    highlight)
        }

        fun bindTab(holder: TabViewHolder, tab: BrowserTab, isCurrentTab: Boolean) {
            holder.tabId = tab.tabId
            ViewUtils.setCornerRadius(holder.itemView, UiUtils.cornerRadius)
            // Reset because SwipeTabCallback fades itemView during a swipe, and a recycled holder
            // would otherwise keep that alpha.
            holder.itemView.alpha = 1f
            // Private tabs get a fixed dark gray header and other tabs get the toolbar color;
            // alpha is 221 of 255, about 87 percent, when a wallpaper is set, and opaque
            // otherwise.
            ColorUtils.applyBackground(holder.container,
                Colors.withAlpha(
                    if (tab.privateMode) 0xff595959.toInt() else ThemeColors.toolbarColor,
                    if (BrowserPrefs.hasWallpaper()) 221 else 255)
            )
            // The title shows the tab's home URL, or the homepage label when that URL is empty.
            var url = tab.homeUrl
            if (url.isEmpty()) {
                url = UiUtils.getStringRes(R.string.homepage)
            }
            holder.title.text = url

            // Current tabs are white in private mode and blue otherwise; other tabs are light gray
            // in private mode and dark gray otherwise.
            val tintColor = if (tab.privateMode) {
                if (isCurrentTab) 0xffffffff.toInt() else 0xff9e9e9e.toInt()
            } else {
                if (isCurrentTab) 0xff0079c3.toInt() else 0xff545454.toInt()
            }

            ColorUtils.setTextColor(holder.title, tintColor)
            if (isCurrentTab) {
                ViewUtils.setThickStroke(holder.title)
            } else {
                ViewUtils.setThinStroke(holder.title)
            }
            holder.icon.setColorFilter(tintColor)

            ColorUtils.applyBackground(holder.thumbnail, ThemeColors.surfaceColor)
            // With a favicon, any pending Glide load into the thumbnail is cleared first so it
            // cannot replace the bitmap later. Without one, the file named by the tab id under
            // files/TabScreenshot is loaded with disk and memory caching off, so a cached copy
            // never hides a newer screenshot.
            tab.favicon?.let {
                Glide.with(holder.thumbnail).clear(holder.thumbnail)
                holder.thumbnail.setImageBitmap(it)
            } ?: Glide.with(holder.thumbnail)
                .load(File(File(AppUtils.getAppContext().filesDir, "TabScreenshot"), tab.tabId))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.thumbnail)

            ViewUtils.setVisibleOrGone(holder.highlight, !isCurrentTab)
            if (isCurrentTab) {
                // The highlight is a rounded rectangle with a 3 dp stroke, violet in private mode
                // and blue otherwise.
                val highlightColor = if (tab.privateMode) 0xff8b83d1.toInt() else 0xff0a84ff.toInt()
                holder.highlight.background = DrawableFactory.createStrokedRoundRect(0,
                    UiUtils.dpToPx(3), highlightColor, 0)
            }
        }
    }

    companion object {
        /**
         * Item view type; 0 is also what RecyclerView.Adapter reports when getItemViewType is not
         * overridden.
         */
        const val DEFAULT_TYPE = 0
    }
}
