/*
 * Shows the saved home-page sites as a grid that the user can drag to reorder, and stores the
 * built-in default sites. onCreateView builds the CustomRecyclerView and onViewCreated loads the
 * Site rows from Realm. observeLayout then waits for a layout pass, after which setupGrid picks
 * the span count, padding, icon size and minimum height from the measured width. The
 * HomeSitesListener overrides handle site events: onSiteMoved opens an Edit/Delete popup,
 * onDragStarted closes it, and onUrlSelected passes the URL to host. reloadSites runs the query
 * again after an edit or delete, and DefaultSites writes the built-in list in one Realm
 * transaction.
 */
package app.home

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.bookmarkedit.BookmarkEditActivity
import alook.browser.theme.IntCallback
import alook.browser.theme.MenuPopup
import org.jetbrains.anko.AnkoContextImpl
import app.data.Site
import app.settings.actions.BrowserPrefs
import org.jetbrains.anko.internals.AnkoInternals
import app.widget.SizeFormatter
import app.widgets.CustomRecyclerView
import io.realm.RealmObject
import kotlin.jvm.internal.Ref

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference
import org.jetbrains.anko.dip

/**
 * The whole result set is swapped in at once, so reloadSites refreshes with notifyDataSetChanged
 * rather than per-item notifications.
 */
@SuppressLint("NotifyDataSetChanged")
class NavigatorFragment : NavigatorFragmentBase(), HomeSitesListener {
    /**
     * Assigned in onCreateView; every other method here dereferences it, so none may run before
     * the view exists.
     */
    lateinit var recyclerView: CustomRecyclerView
    /**
     * Also read by SiteSpanSizeLookup through getItemViewType; setupGrid writes its scale and
     * minHeight before it is attached.
     */
    var adapter = HomeSitesAdapter(this)
    /**
     * The popup for the last site touched; onSiteMoved replaces it, and onDragStarted or a
     * configuration change dismisses it.
     */
    var popupMenu: MenuPopup? = null

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        // Selects only sites with bookmark 1 that are not deleted, ordered by sortOrder;
        // reloadSites repeats this same query.
        val query = AppUtils.getDefaultRealm().where(Site::class.java)
        query.equalTo("bookmark", 1)
        query.equalTo("deleted", false)
        query.sort("sortOrder")
        adapter.sites = query.findAll()
        // Spans and padding depend on the view's width, which is unknown until the first layout
        // pass.
        observeLayout(v)
        // The grid starts transparent and fades in over 200 ms after a 200 ms delay.
        if (HomeUtils.isHomeLayoutEnabled()) {
            recyclerView.setAlpha(0f)
            recyclerView.animate().alpha(1f).setStartDelay(200L)
                .setDuration(200L).start()
        }
    }

    /**
     * When dragging is disabled, the existing popup is shown again. When it is re-enabled, the
     * sites are reloaded 70 ms later without rebuilding the grid.
     */
    override fun setDragEnabled(enabled: Boolean) {
        if (!enabled) {
            popupMenu?.show()
        } else {
            Dimens.postDelayed2(70L) {
                this.reloadSites(false)
            }
        }
    }

    /**
     * Sizes the grid from the view's width in dp, then installs the layout manager, adapter and
     * drag helper.
     */
    fun setupGrid(view: View) {
        // requireContext throws once the fragment is detached, so a detached fragment bails out
        // here.
        if (!isAdded) {
            return
        }
        // An unmeasured view is retried every 100 ms. The WeakReference lets the view be collected
        // meanwhile, and the retry stops when it is gone.
        if (view.height <= 0 || view.width <= 0) {
            val viewRef = WeakReference(view)
            Dimens.postDelayed2(100L) {
                val view1 = viewRef.get()
                if (view1 != null) {
                    this.setupGrid(view1)
                }
            }
            return
        }
        val width = view.width.toFloat() / requireContext().resources.displayMetrics.density
        // Kept in a reference so that SiteSpanSizeLookup reads the same span count that
        // GridLayoutManager uses.
        val spanCount = Ref.IntRef()
        spanCount.element = if (BrowserPrefs.searchAtBottomDefault) 5 else 4
        var hPaddingDp = width / (if (BrowserPrefs.searchAtBottomDefault) 18 else 28)
        // Examples: at 360 dp, with search at the top, 4 spans and 360/28 ≈ 12.9 dp padding. At
        // 700 dp, 5 spans and 70 dp. At 800 dp, 6 spans and 100 dp.
        if (600.0 <= width.toDouble() && width.toDouble() <= 768.0) {
            spanCount.element = 5
            hPaddingDp = width / 10
        } else if (width > 768.0f) {
            spanCount.element = 6
            hPaddingDp = width / 8
        }
        val hPadding = requireContext().dip(hPaddingDp)

        recyclerView.setPaddingRelative(
            hPadding,
            requireContext().dip(15),
            hPadding,
            requireContext().dip(15)
        )

        val searchAtBottom = BrowserPrefs.searchAtBottomDefault
        if (!searchAtBottom && width < 399f) {
            // Narrow screens shrink the icons proportionally to the width
            val scale = width / 399f
            adapter.scale = scale
            // Example: at width 360 the scale is about 0.902, so the icon shrinks by about 0.098
            // of menuSize.
            HomeUtils.defaultIconSize = SizeFormatter.roundToInt(Dimens.iconSize - (1 - scale) * Dimens.menuSize)
        } else {
            adapter.scale = 1f
            HomeUtils.defaultIconSize = if (!searchAtBottom) Dimens.iconSize else Dimens.dpToPx(86)
        }
        // The number of icon rows subtracted below: 4 with search at the bottom, otherwise 3.
        val count = if (BrowserPrefs.searchAtBottomDefault) 4 else 3
        // In dark mode or landscape, the height is 38.2% of the view. Otherwise it is what is left
        // after the rows. Example: height 1800 px, 15 dp = 45 px and icon 200 px give 1800 − 45 −
        // 600 + 2 = 1157.
        adapter.minHeight = if (AppUtils.darkMode || view.width > view.height) {
            (view.height * 0.382).toInt()
        } else {
            view.height - requireContext().dip(15) -
                    count * HomeUtils.defaultIconSize + 2
        }
        context
        val manager = GridLayoutManager(context, spanCount.element)
        // Rows of view type 0 take the whole row; every other item takes one span.
        manager.spanSizeLookup = SiteSpanSizeLookup(
            this,
            spanCount
        )
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)
        // Drag-to-reorder is attached after the adapter, once per grid setup.
        adapter.touchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Runs setupGrid once after the next global layout; a null view does nothing.
     */
    fun observeLayout(view: View?) {
        if (view == null) {
            return
        }
        val listener = object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the listener fires only once, even though setupGrid itself
                // causes further layouts.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                setupGrid(view)
            }
        }
        view.getViewTreeObserver()
            .addOnGlobalLayoutListener(listener)
        // Asks for a redraw so that a layout pass, and with it the listener, follows.
        view.invalidate()
    }

    override fun onUrlSelected(url: String) {
        host?.onUrlChosen(url)
    }

    /**
     * Runs the site query again and refreshes the grid. Passing true also rebuilds the grid after
     * the next layout.
     */
    fun reloadSites(setupGrid: Boolean) {
        if (setupGrid) {
            observeLayout(view)
        }
        val query = AppUtils.getDefaultRealm().where(Site::class.java)
        query.equalTo("bookmark", 1)
        query.equalTo("deleted", false)
        query.sort("sortOrder")
        adapter.sites = query.findAll()
        // RecyclerView throws if notified while it is computing a layout or scrolling. The refresh
        // is therefore retried once after 300 ms, and a second failure is dropped.
        try {
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Dimens.postDelayed2(300L) {
                try {
                    adapter.notifyDataSetChanged()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    override fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {
        popupMenu?.dismiss()
    }

    /**
     * Builds an Edit (index 0) / Delete (index 1) popup anchored to the site's card. Any earlier
     * popup is dismissed first so that only one is open.
     */
    override fun onSiteMoved(viewHolder: RecyclerView.ViewHolder, site: Site) {
        val menuList = arrayListOf(
            getString(R.string.edit),
            getString(R.string.delete))
        popupMenu?.dismiss()
        popupMenu = MenuPopup(
            recyclerView.context, true
        )
        popupMenu?.setAnchor((viewHolder as SiteViewHolder).card, menuList, object : IntCallback {
            override fun accept(integer: Int) {
                when (integer) {
                    0 -> {
                        // The Realm object may have been deleted since the popup opened; an
                        // invalid object's uuid cannot be read.
                        if (!RealmObject.isValid(site)) {
                            return
                        }
                        val context = activity
                        if (context != null) {
                            val uuid = site.uuid
                            val intent = AnkoInternals.createIntent(
                                requireContext(),
                                BookmarkEditActivity::class.java,
                                arrayOf(Pair("uuid", uuid))
                            )
                            // SINGLE_TOP reuses an edit screen already on top instead of stacking
                            // a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            context.startActivity(intent)
                        }
                    }
                    1 -> {
                        // The grid is refreshed at once, since its query excludes deleted sites.
                        Site.SiteOps.removeSite(site)
                        reloadSites(false)
                    }
                }
            }
        })
        popupMenu?.show()
    }

    /**
     * A new size or orientation changes the spans and padding, and the popup's anchor moves, so
     * the popup is closed and the grid rebuilt.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        popupMenu?.dismiss()
        observeLayout(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a context no view is built and null is returned.
        val context = context
        if (context == null) {
            return null
        }
        recyclerView = CustomRecyclerView(context)
        // -1 is MATCH_PARENT in both directions.
        recyclerView.setLayoutParams(RecyclerView.LayoutParams(-1, -1))
        // Lets items scroll through the padding area instead of being clipped at it.
        recyclerView.setClipToPadding(false)
        AnkoInternals.addView(
            AnkoContextImpl(
                context,
                context,
                false
            ), recyclerView
        )
        return recyclerView
    }

    /**
     * Holds the built-in home sites written on first use.
     */
    object DefaultSites {
        /**
         * Creates a site entry whose icon is bundled in the app's assets.
         */
        fun createSite(url: String, title: String, iconName: String): Site {
            val iconUrl = "file:///android_asset/icons/$iconName.png"
            val site = Site(url, title, iconUrl)
            site.visitCount = 1
            site.starred = true
            site.muted = true
            // A home-page entry (bookmark 1, as the grid and the sync read it) showing its title and bundled icon.
            site.bookmark = 1
            site.title = title
            site.iconUrl = iconUrl
            return site
        }

        /**
         * Stores the built-in navigation sites; each site gets a sort order of 100000 times its index
         * and a priority counting down from 100.
         */
        fun addDefaultSites() {
            val sites = ArrayList<Site>()
            // Picks a regional list of 10 entries. The other list has 10 entries, or 7 when search
            // is at the bottom, with one entry moved later.
            if (AppUtils.isChineseSites) {
                sites.add(createSite("https://www.baidu.com/", "百度", "baidu"))
                sites.add(createSite("https://www.sogo.com/", "搜狗搜索", "sogo"))
                sites.add(createSite("https://so.douyin.com/", "头条搜索", "toutiao"))
                sites.add(createSite("https://www.google.com.hk/", "Google", "google"))
                sites.add(createSite("https://xw.qq.com/index.htm", "腾讯网", "qq"))
                sites.add(createSite("https://m.weibo.cn/", "微博", "weibo"))
                sites.add(createSite("https://bilibili.com/", "bilibili", "bilibili"))
                sites.add(createSite("https://m.hupu.com/", "虎扑", "hupu"))
                sites.add(createSite("https://metaso.cn/?s=REFERRER_ID&referrer_s=REFERRER_ID", "秘塔AI", "mita"))
                sites.add(createSite("alook://navigator", "网址导航", "navigator"))
            } else {
                sites.add(createSite("https://www.google.com", "Google", "google"))
                sites.add(createSite("https://www.bing.com/", "Bing", "bing"))
                if (!BrowserPrefs.searchAtBottomDefault) {
                    sites.add(createSite("https://m.facebook.com/", "Facebook", "facebook"))
                }
                if (!BrowserPrefs.searchAtBottomDefault) {
                    sites.add(createSite("https://mobile.twitter.com/", "Twitter", "twitter"))
                }
                sites.add(createSite("https://www.amazon.com/", "Amazon", "amazon"))
                sites.add(createSite("https://www.wikipedia.org/", "Wikipedia", "wikipedia"))
                if (BrowserPrefs.searchAtBottomDefault) {
                    sites.add(createSite("https://mobile.twitter.com/", "Twitter", "twitter"))
                }
                sites.add(createSite("https://m.youtube.com/", "Youtube", "youtube"))
                if (!BrowserPrefs.searchAtBottomDefault) {
                    sites.add(createSite("https://vimeo.com/", "Vimeo", "vimeo"))
                }
                sites.add(createSite("https://www.yahoo.com/", "Yahoo", "yahoo"))
                if (!BrowserPrefs.searchAtBottomDefault) {
                    sites.add(createSite("https://www.tumblr.com/", "Tumblr", "tumblr"))
                }
            }

            // Example: the tenth entry gets sortOrder 900000 and priority 91; consecutive
            // sortOrder values leave 99999 unused between them.
            var sortOrder = 0L
            var priority = 100
            for (site in sites) {
                site.sortOrder = sortOrder
                site.priority = priority
                sortOrder += 100000
                priority--
            }

            // All sites are written inside one synchronous Realm write transaction.
            AppUtils.getDefaultRealm().executeTransaction(SitesWriteCallback(sites))
        }
    }
}
