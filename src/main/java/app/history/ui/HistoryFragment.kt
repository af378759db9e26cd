/*
 * Shows visit history as a Realm-backed list, with a search bar on top and a clear button at the
 * bottom. onCreateView builds the views and gives the adapter an unfiltered first result set.
 * rebuildQuery runs on resume, after removals and after clears: it swaps in fresh filtered
 * RealmResults, moves the change listener onto them and refreshes the empty view. The adapter and
 * DateHeaderDecoration both read adapter.sites and group rows by dateUtil.sectionKey, so
 * separators, inline headers and the sticky top header agree. The companion clearHistoryBefore
 * runs a clear transaction and then rebuilds the query.
 */
package app.history.ui

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.TextButtonStyler
import alook.browser.ViewUtils
import alook.browser.ebook.MenuClickListener
import alook.browser.theme.ThemeColors
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ClearHistoryTransaction
import app.data.ResetVisitsTransaction
import app.data.Site
import keyboard.KeyboardUtils
import android.util.helpers.TextStyleApplier
import app.time.DateUtil
import app.ui.NavigationBarView
import app.ui.SearchBar
import app.ui.ShortcutViewHolder
import org.jetbrains.anko.dip
import app.widgets.CustomRecyclerView
import io.realm.Case
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * Fragment to display the browsing history.
 */
class HistoryFragment : BaseDialogFragment() {

    lateinit var historyRecyclerView: CustomRecyclerView
    lateinit var historyRecyclerViewAdapter: HistoryAdapter
    lateinit var emptyView: TextView
    /**
     * Supplies the section keys, date labels and cutoffs used by the adapter, the decoration and
     * the clear actions.
     */
    val dateUtil = DateUtil()

    /**
     * The current search text. When empty, rebuildQuery drops the title/url filter and
     * updateEmptyState shows the recent-visits hint instead of the no-results text.
     */
    var query = ""
    /**
     * Only ever attached to the adapter's current results. rebuildQuery and onDestroyView detach
     * it from the old set first.
     */
    val realmChangeListener = RefreshOnChangeListener(this)

    /**
     * Detaching the listener stops later Realm changes from calling back into this fragment after
     * its views are gone.
     */
    override fun onDestroyView() {
        historyRecyclerViewAdapter.sites.removeChangeListener(realmChangeListener)
        historyRecyclerView.adapter = null
        super.onDestroyView()
    }

    /**
     * Relies on onCreateView having already assigned historyRecyclerViewAdapter and its sites.
     * Rebuilding here also attaches the change listener, which onCreateView never does.
     */
    override fun onResume() {
        super.onResume()
        rebuildQuery()
    }

    /**
     * Removes a site from the history list. Sites that have visits only get their
     * visits reset, all other sites are deleted.
     *
     * @param site The site item to delete.
     */
    fun removeSite(site: Site) {
        // The site may no longer be valid in the Realm database.
        if (!RealmObject.isValid(site)) {
            return
        }

        // A site with visits is reset only when its latestVisit is above the listing constant.
        // Below it the site is left unchanged but the list is still rebuilt.
        if (site.hasVisits) {
            if (site.latestVisit > 946656000000L) {
                val realm = AppUtils.getDefaultRealm()
                realm.executeTransaction(ResetVisitsTransaction(site, 0))
            }
        } else {
            // Sites without visits are removed outright rather than reset.
            Site.SiteOps.removeSite(site)
        }

        // Rebuilding replaces the results, so the removed or reset row disappears even if no
        // change notification arrives.
        rebuildQuery()
    }

    /**
     * Swaps the adapter to new RealmResults for the current query. The listener must move with
     * them, and updateEmptyState must run afterwards.
     */
    fun rebuildQuery() {
        val oldResults = historyRecyclerViewAdapter.sites
        // Detached first so the replaced results cannot trigger refreshes alongside the new ones.
        oldResults.removeChangeListener(realmChangeListener)

        // Only sites visited after 2000-01-01 00:00 (UTC+8) are listed.
        val results: RealmResults<Site> = if (query.isEmpty()) {
            val realmQuery = AppUtils.getDefaultRealm().where(Site::class.java)
            realmQuery.greaterThan("latestVisit", 946656000000L)
            realmQuery.sort("latestVisit", Sort.DESCENDING)
            realmQuery.findAll()
        } else {
            val realmQuery = AppUtils.getDefaultRealm().where(Site::class.java)
            realmQuery.greaterThan("latestVisit", 946656000000L)
            // The grouped OR is combined with the latestVisit filter. Query "news" matches a title
            // "News Today" or any URL containing "news", in any case, but only among listed
            // visits.
            realmQuery.beginGroup()
                .contains("title", query, Case.INSENSITIVE)
                .or()
                .contains("url", query, Case.INSENSITIVE)
                .endGroup()
                .sort("latestVisit", Sort.DESCENDING)
            realmQuery.findAll()
        }

        // Listener attachment follows assignment so it always targets the set the adapter is
        // showing.
        historyRecyclerViewAdapter.sites = results
        results.addChangeListener(realmChangeListener)
        updateEmptyState()
    }

    /**
     * Recomputes the empty view from the adapter's current results and forces a full rebind,
     * because the whole results object may have been replaced.
     */
    fun updateEmptyState() {
        val isEmpty = historyRecyclerViewAdapter.sites.isEmpty()
        ViewUtils.setVisibleOrGone(emptyView, !isEmpty)

        // Text is chosen only when the empty view ends up visible: an empty query gives the
        // recent-visits hint, and any search text gives the no-results message.
        if (ViewUtils.isVisible(emptyView)) {
            emptyView.setText(
                if (query.isEmpty()) {
                    R.string.websites_you_ve_visited_recently_will_show_up_here_
                } else {
                    R.string.no_search_results
                }
            )
        }

        // A full rebind is used because no per-item change ranges are computed here.
        historyRecyclerViewAdapter.notifyDataSetChanged()
        // Invalidate decorations to ensure date headers are redrawn correctly after data changes.
        historyRecyclerView.invalidateItemDecorations()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Returns no view when the fragment is not attached to a context.
        val ctx = context ?: return null
        // Root container
        return ctx.frameLayout {
            setBackgroundColor(ThemeColors.surfaceColor)

            // Search bar at the top
            val searchBar = ankoView({ SearchBar(it) }, 0) {
                setTextChangeListener(SearchTextChangeListener(this@HistoryFragment))
            }
            // One height serves as the search bar height, the list's top margin and the clear
            // button's styling height, so the list starts right under the bar.
            val barHeight = Dimens.SIZE_44DP
            searchBar.layoutParams = FrameLayout.LayoutParams(matchParent, barHeight)

            // List placed under the search bar.
            historyRecyclerView = ankoView({ CustomRecyclerView(it) }, 0) {
                layoutManager = LinearLayoutManager(ctx)
                historyRecyclerViewAdapter = HistoryAdapter()
                // Same filter and sort as the empty-query branch of rebuildQuery, giving the
                // adapter results before its first layout.
                val initialQuery = AppUtils.getDefaultRealm().where(Site::class.java)
                initialQuery.greaterThan("latestVisit", 946656000000L)
                initialQuery.sort("latestVisit", Sort.DESCENDING)
                historyRecyclerViewAdapter.sites = initialQuery.findAll()

                // The decoration reads historyRecyclerViewAdapter.sites lazily, so it follows
                // whatever results rebuildQuery installs later.
                addItemDecoration(DateHeaderDecoration(ctx))
                adapter = historyRecyclerViewAdapter

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Hides the keyboard as soon as the user starts dragging the list, not on
                        // programmatic scrolls.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            KeyboardUtils.hideKeyboard(searchBar)
                        }
                    }
                })
            }.apply {
                // Margins keep the list between the search bar and the bottom navigation bar,
                // which is mainSizeOffset tall.
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                    topMargin = barHeight
                    // Bottom navigation space
                    bottomMargin = Dimens.mainSizeOffset
                }
            }

            emptyView = ankoView({ TextView(it, null) }, 0) {
                setText(R.string.websites_you_ve_visited_recently_will_show_up_here_)
                setTextColor(ThemeColors.MD_GREY)
                gravity = Gravity.CENTER
                setPadding(Dimens.SIZE_16DP, 0, Dimens.SIZE_16DP, 0)
                // Initial visibility comes from the first result set. updateEmptyState recomputes
                // it the same way on every rebuild.
                ViewUtils.setVisibleOrGone(
                    this,
                    historyRecyclerViewAdapter.sites.isNotEmpty()
                )
            }.apply {
                layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                    gravity = Gravity.CENTER
                    bottomMargin = Dimens.mainSizeOffset
                }
            }

            // Bottom navigation bar with a clear button
            val navigationBar = ankoView({ NavigationBarView(it, true, false) }, 0) {
                // Label read from the application context.
                val clearTitle = AppUtils.getApp().getString(R.string.clear)
                val clearButton = ankoView({ TextView(it, null) }, 0) {
                    text = clearTitle
                    TextStyleApplier.apply(this, Gravity.CENTER, 15f, true)
                    // The styler applies the three state colors and returns the start padding. The
                    // end padding is a fixed 12dp.
                    val paddingStart = TextButtonStyler.styleAndGetPadding(
                        ThemeColors.textColorNormal,
                        ThemeColors.textColorSelected,
                        ThemeColors.textColorDisabled,
                        this,
                        barHeight,
                        "context",
                        12
                    )
                    setPadding(paddingStart, 0, context.dip(12), 0)
                    ViewUtils.setSelectableBorderlessBackground(this)
                    // Opens the menu selected by the fixed value 2, handled by MenuClickListener
                    // with this fragment.
                    setOnClickListener(MenuClickListener(2, this@HistoryFragment))
                }
                // Right-aligned within the navigation bar, inset by the navigation item end
                // margin.
                clearButton.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                    gravity = Gravity.END
                    marginEnd = Dimens.navigationItemMarginEnd
                }
            }
            // Pinned to the bottom with the same height as the list's bottom margin.
            navigationBar.layoutParams = FrameLayout.LayoutParams(matchParent, Dimens.mainSizeOffset).apply {
                gravity = Gravity.BOTTOM
            }
        }
    }


    /**
     * RecyclerView Adapter for history items.
     */
    inner class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Must be assigned before the RecyclerView first asks for getItemCount.
         */
        lateinit var sites: RealmResults<Site>

        override fun getItemCount(): Int {
            return sites.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShortcutViewHolder.create(parent, true, false)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates ShortcutViewHolder instances.
            val h = holder as ShortcutViewHolder
            val site = sites[position]!!

            // The separator shows only when the next row shares this row's section key. For
            // example, rows 4 and 5 on the same section give row 4 a separator; the last row never
            // gets one.
            val showBottomSeparator = position < sites.size - 1 &&
                dateUtil.sectionKey(site.latestVisit) == dateUtil.sectionKey(sites[position + 1]!!.latestVisit)
            ViewUtils.setVisibleOrInvisible(h.separator, showBottomSeparator)

            // Passing the query lets the holder reflect the current search text.
            h.bind(site, query)

            // Listeners are rebuilt on every bind because recycled holders would otherwise act on
            // a previously bound site.
            h.contentView.setOnClickListener(SiteClickListener(this@HistoryFragment, site))
            ViewUtils.setupTouchListener(h.contentView, listOf(R.string.open_in_background, R.string.delete), TabMenuAction(this@HistoryFragment, site))
            h.deleteButton.setOnClickListener(SiteActionClickListener(this@HistoryFragment, site))
        }
    }

    /**
     * Decoration to display date section headers.
     */
    inner class DateHeaderDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Shared by every header draw; its color is switched between the band fill and the text on
         * each use.
         */
        private val paint = Paint()
        /**
         * 30dp converted to pixels. Used both as the reserved gap above section starts and as the
         * sticky band height.
         */
        var headerHeight: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
        ).toInt()

        init {
            // 12.5sp converted to pixels and truncated to a whole number before use as the text
            // size.
            val textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12.5f, context.resources.displayMetrics
            ).toInt()
            paint.textSize = textSize.toFloat()
            paint.isAntiAlias = true
        }

        /**
         * Read on every call rather than cached, so it always matches the adapter after
         * rebuildQuery swaps results.
         */
        val sites: RealmResults<Site>
            get() = historyRecyclerViewAdapter.sites

        /**
         * Reserves headerHeight above each row that starts a section and nothing above other rows.
         * onDraw paints into exactly that gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // Out-of-range positions are skipped, covering views not bound to an adapter position
            // and results that shrank before layout caught up.
            if (position < 0 || position >= sites.size) {
                return
            }

            // The first row always starts a section because it has no predecessor to compare with.
            if (position == 0) {
                outRect.set(0, headerHeight, 0, 0)
                return
            }

            val currentSite = sites[position]!!
            val currentKey = dateUtil.sectionKey(currentSite.latestVisit)
            val previousSite = sites[position - 1]!!
            val previousKey = dateUtil.sectionKey(previousSite.latestVisit)

            // With row 7 in one section and row 6 in another, row 7 gets the gap; a matching key
            // gets none.
            if (currentKey != previousKey) {
                outRect.set(0, headerHeight, 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

        /**
         * Walks only the attached children and draws a header in the gap above each one that
         * starts a section, using the same rule as getItemOffsets.
         */
        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val position = parent.getChildAdapterPosition(child)

                // Same range guard as getItemOffsets, for children with no valid adapter position.
                if (position < 0 || position >= sites.size) continue

                if (position == 0) {
                    drawDateHeader(canvas, left, right, child, params, position)
                    continue
                }

                val currentKey = dateUtil.sectionKey(sites[position]!!.latestVisit)
                val previousKey = dateUtil.sectionKey(sites[position - 1]!!.latestVisit)

                if (currentKey != previousKey) {
                    drawDateHeader(canvas, left, right, child, params, position)
                }
            }
        }

        /**
         * Draws a sticky band over the top of the list labelled with the first visible row's date.
         * Because it runs after the children are drawn, it covers whatever has scrolled
         * underneath.
         */
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = parent.layoutManager as LinearLayoutManager
            val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
            // Stops when no row is visible, for example when the first visible position is not a
            // valid position, so no view is found for it.
            val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePos) ?: return

            val pos = parent.getChildAdapterPosition(firstVisibleView)
            if (pos < 0 || pos >= sites.size) return

            val site = sites[pos]!!
            // dateDesc yields a string resource id, so the label is resolved through the
            // fragment's resources.
            val dateText = getString(dateUtil.dateDesc(site.latestVisit))

            paint.color = ThemeColors.txtColor
            val left = parent.paddingLeft.toFloat()
            val top = parent.paddingTop.toFloat()
            // The band spans the list's inner width, from the top padding down by headerHeight.
            canvas.drawRect(left, top, parent.right.toFloat() - parent.paddingRight, top + headerHeight, paint)

            paint.color = ThemeColors.MD_GREY
            // The baseline is centred by subtracting half of descent+ascent. For ascent -10 and
            // descent 3, the baseline sits 3.5px below the band's middle.
            canvas.drawText(dateText, (parent.paddingLeft + Dimens.SIZE_16DP).toFloat(), top + headerHeight / 2f - (paint.descent() + paint.ascent()) / 2f, paint)
        }

        /**
         * Fills the band that ends at the child's top minus its top margin, which is the gap
         * getItemOffsets reserved, and writes the row's date label inset 16dp from the left.
         */
        fun drawDateHeader(canvas: Canvas, left: Int, right: Int, child: View, params: RecyclerView.LayoutParams, position: Int) {
            paint.color = ThemeColors.txtColor
            canvas.drawRect(left.toFloat(), (child.top - params.topMargin).toFloat() - headerHeight, right.toFloat(), (child.top - params.topMargin).toFloat(), paint)
            paint.color = ThemeColors.MD_GREY
            val dateText = getString(dateUtil.dateDesc(sites[position]!!.latestVisit))
            canvas.drawText(dateText, (left + Dimens.SIZE_16DP).toFloat(), (child.top - params.topMargin).toFloat() - headerHeight / 2f - (paint.descent() + paint.ascent()) / 2f, paint)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0

        /**
         * Runs a ClearHistoryTransaction with the given cutoff synchronously on the default Realm.
         * It then rebuilds the query so the list, change listener and empty view reflect the
         * result.
         */
        @JvmStatic
        fun clearHistoryBefore(fragment: HistoryFragment, cutoffTime: Long) {
            AppUtils.getDefaultRealm().executeTransaction(ClearHistoryTransaction(cutoffTime))
            fragment.rebuildQuery()
        }
    }
}
