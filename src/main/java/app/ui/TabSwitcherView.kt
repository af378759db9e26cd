package app.ui

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.Dimens
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import app.browser.menu.ElementId
import app.browser.menu.TabViewHolder
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import app.widgets.CustomRecyclerView
import com.bumptech.glide.Glide
import kotlin.math.floor
import tabs.BrowserTab
import tabs.TabManager

/**
 * View for switching tabs.
 * It shows the current tab together with its previous and next tab, if they exist,
 * in a horizontal list at the bottom.
 */
class TabSwitcherView(ctx: BrowserActivity) : _FrameLayout(ctx) {
    var recyclerView: RecyclerView

    /**
     * Arraylist of displayed tabs.
     */
    var tabs: ArrayList<BrowserTab> = ArrayList()
    var currentIndex: Int = 0

    /**
     * Get the current selected tab to display.
     *
     * @return selected tab to display.
     */
    fun getCurrentSelectedTab(): BrowserTab? {
        // This returns null when tabs is empty, which happens when there was no current tab and
        // currentIndex stayed 0.
        return if (currentIndex >= 0 && currentIndex < tabs.size) {
            tabs[currentIndex]
        } else null
    }

    init {
        // The background is black with alpha 0x9E out of 0xFF, which is roughly 62% opaque.
        setBackgroundColor(0x9E000000.toInt())

        val currentTabs = TabManager.getVisibleTabs()
        val cur = TabManager.getCurrentTab()
        if (cur != null) {
            // add prev tab if exist
            val index = currentTabs.indexOf(cur)
            if (index - 1 >= 0) tabs.add(currentTabs[index - 1])
            // add current tab
            tabs.add(cur)
            // add next tab if exist
            if (index + 1 < currentTabs.size) tabs.add(currentTabs[index + 1])
            // find the view to display with highlight
            currentIndex = tabs.indexOf(cur)
        }

        recyclerView = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = TabAdapter()

            AnkoInternals.addView(this@TabSwitcherView, this)
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Dimens.dpToPx(360)).apply {
                    gravity = Gravity.BOTTOM
                }
        }

        // This registration is paired with the unregister in onDetachedFromWindow. While
        // registered, onTabScreenshot receives events.
        AppUtils.getAppEventBus().register(this)

        // react before the view is drawn
        val observer = viewTreeObserver
        observer.addOnPreDrawListener(TabSwitcherPreDrawListener(this, observer, this))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppUtils.getAppEventBus().unregister(this)
    }

    fun refreshAndScroll() {
        recyclerView.adapter?.notifyDataSetChanged()
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPosition(currentIndex)
    }

    /**
     * Adapter for displaying the tabs in this class.
     */
    inner class TabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TabViewHolder
            val tab = tabs[position]
            val selected = currentIndex == position
            TabViewHolder.Binder2.bindTab(holder, tab, selected)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            /**
             * calculate the width of each item view,
             * leaving space at both edges and between the views.
             */
            val longView = this@TabSwitcherView.width
            val space = Dimens.SIZE_8DP

            // With more than two tabs, two and a half items fit across the width. For example,
            // with width 1080 and 24 px spacing, (1080 - 3.5 * 24) / 2.5 = 398.4, floored to 398,
            // giving a height of 398 * 1.43 = 569. With two or fewer tabs the width is (1080 - 72)
            // / 2 = 504.
            val view = if (tabs.size > 2) 2.5f else 2.0f
            val partition = floor(((longView - (1 + view) * space) / view).toDouble()).toFloat()

            return TabViewHolder.Binder2.create(parent, partition.toInt(), (partition * 1.43f).toInt(), true)
        }
    }

    /**
     * Sets the new screenshot on the view of the tab the event belongs to.
     *
     * @param event the screenshot event of a [BrowserTab]
     */
    @Subscribe
    fun onTabScreenshot(event: ElementId) {
        for (i in tabs.indices) {
            // Positions whose holder is missing or is not a TabViewHolder are skipped.
            val vh = recyclerView.findViewHolderForAdapterPosition(i) as? TabViewHolder ?: continue
            if (vh.tabId != event.tabId) continue
            val tab = tabs[i]
            // Any pending Glide load into this view is cleared so that it cannot finish later and
            // replace the bitmap set below.
            Glide.with(vh.thumbnail).clear(vh.thumbnail)
            vh.thumbnail.setImageBitmap(tab.favicon)
            // Only the first holder whose tabId matches is updated.
            break
        }
    }
}
