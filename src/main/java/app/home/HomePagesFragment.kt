/*
 * Hosts a pager of one or two pages: a home page and, when the navigation page is enabled, a site
 * directory at position 0, which pushes the home page to 1. The page showing is saved in the
 * isCurrentNavigation preference on each selection and read back when the view is built and in
 * resetPager. A page indicator fades in while the user drags and fades out a few seconds later,
 * through the shared handler field. When needsRefresh is set, refreshPages rebuilds the pages, and
 * a second later it lets resetPager move the pager.
 */
package app.home

import alook.browser.R
import alook.browser.defaultPrefs
import alook.browser.featureEnabled
import alook.browser.setVisibleOrGone
import alook.browser.theme.ThemeColors
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.jetbrains.anko._FrameLayout
import app.tabs.PageChangeListener
import app.tabs.TabPagerView
import app.ui.PageIndicator
import org.jetbrains.anko.internals.AnkoInternals

class HomePagesFragment : Fragment() {
    lateinit var viewPager: TabPagerView
    lateinit var pageIndicator: PageIndicator
    var handler: Handler? = null
    var shouldAutoScroll = false
    private var homeFragment: NavigatorFragment? = null
    private var navigationFragment: SiteNavFragment? = null

    private inner class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Reuses the fragment kept in homeFragment or navigationFragment and creates one only the
         * first time; callback is copied into host here, so a later change of callback reaches
         * only pages made after it.
         */
        override fun getItem(position: Int): Fragment {
            val fragment: NavigatorFragmentBase = if (count > 1 && position == POSITION_NAVIGATION) {
                navigationFragment ?: SiteNavFragment()
            } else {
                homeFragment ?: NavigatorFragment()
            }
            when (fragment) {
                is NavigatorFragment -> homeFragment = fragment
                is SiteNavFragment -> navigationFragment = fragment
            }
            fragment.host = callback
            return fragment
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged re-place every page, so pages land at their new
         * positions when the count moves between one and two.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        /** Each page keeps its own fragment tag (the home page 0, the directory 1) when the count changes. */
        override fun getItemId(position: Int): Long = if (count > 1 && position == POSITION_NAVIGATION) 1L else 0L

        override fun getCount(): Int = if (isNavigationPageEnabled) 2 else 1
    }

    fun refreshPages(reload: Boolean) {
        // The flag lives in the companion, so clearing it below affects every instance.
        if (needsRefresh) {
            if (this::pageIndicator.isInitialized) {
                pageIndicator.setVisibleOrGone(!isNavigationPageEnabled)
            }
            if (this::viewPager.isInitialized) {
                viewPager.adapter?.notifyDataSetChanged()
            }
            needsRefresh = false
        }
        // While this stays false, resetPager does nothing.
        shouldAutoScroll = false
        // Handler() binds to the calling thread's looper; each call posts its own reset, and
        // earlier ones are not cancelled.
        Handler().postDelayed(Runnable {
            shouldAutoScroll = true
            resetPager()
        }, 1000)
        homeFragment?.reloadSites(reload)
    }

    private fun showIndicator() {
        // Cancels a pending hide so the indicator stays visible while dragging.
        handler?.removeCallbacksAndMessages(null)
        if (this::pageIndicator.isInitialized) {
            pageIndicator.animate().alpha(1f).start()
        }
    }

    private fun scheduleAutoHide() {
        if (!this::pageIndicator.isInitialized) return
        handler?.removeCallbacksAndMessages(null)
        // The fade starts 3000 ms after the call plus a 500 ms start delay, so the indicator is
        // gone about 3.5 seconds after the last call.
        Handler().also { handler = it }.postDelayed({
            if (this::pageIndicator.isInitialized) {
                pageIndicator.animate().alpha(0f).apply { startDelay = 500 }.start()
            }
        }, 3000)
    }

    fun resetPager() {
        // Restores the saved page: 0 when the directory was last shown, otherwise 1, the home
        // page.
        if (isNavigationPageEnabled && shouldAutoScroll) {
            showIndicator()
            scheduleAutoHide()
            if (this::viewPager.isInitialized) {
                viewPager.currentItem = if (defaultPrefs.getBoolean("isCurrentNavigation", false)) {
                    0
                } else 1
            }
        }
    }

    fun applyTheme() {
        if (this::viewPager.isInitialized) {
            viewPager.setBackgroundColor(ThemeColors.homeBackgroundColor)
        }
        if (this::pageIndicator.isInitialized) {
            pageIndicator.updateColors()
        }
        // Fragments whose view is not built yet are skipped.
        homeFragment?.let { fragment ->
            if (fragment.view != null) {
                fragment.adapter.applyTheme()
            }
        }
        navigationFragment?.let { fragment ->
            if (fragment.view != null) {
                fragment.navigationList.apply {
                    setBackgroundColor(ThemeColors.pressedColor)
                    (expandableListAdapter as BaseExpandableListAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = context ?: return null
        return AnkoInternals.wrapContextIfNeeded(ctx, 0).let { context ->
            _FrameLayout(context).also { container ->
                val startOnHome = isNavigationPageEnabled && !defaultPrefs.getBoolean("isCurrentNavigation", false)
                viewPager = TabPagerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0)).apply {
                    id = R.id.homepage_viewpager
                    // The pager does not restore its own state; the starting page comes from
                    // startOnHome, true when the directory exists and was not the last page shown.
                    isSaveEnabled = false
                    setBackgroundColor(ThemeColors.homeBackgroundColor)
                    adapter = HomePagerAdapter(childFragmentManager)
                    if (startOnHome) currentItem = 1
                    addPageChangeListener(PageChangeListener().apply {
                        // Scroll state: 1 while dragging, 2 while settling
                        scrollStateCallback = { state ->
                            when (state) {
                                1 -> showIndicator()
                                2 -> scheduleAutoHide()
                            }
                        }
                        // Saves true only when the directory page is selected, so choosing home,
                        // or having a single page, stores false.
                        pageSelectedCallback = { page ->
                            if (this@HomePagesFragment::pageIndicator.isInitialized) {
                                pageIndicator.currentPage = page
                            }
                            val isCurrentNavigation = isNavigationPageEnabled && page == POSITION_NAVIGATION
                            defaultPrefs.edit().putBoolean("isCurrentNavigation", isCurrentNavigation).apply()
                        }
                    })
                }.also { AnkoInternals.addView(container, it) }.apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }

                // Always built for two pages, even when only the home page exists.
                pageIndicator = PageIndicator(
                    pageCount = 2,
                    ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0),
                    home = true
                ).apply {
                    setVisibleOrGone(!isNavigationPageEnabled)
                    if (startOnHome) currentPage = 1
                }.also { AnkoInternals.addView(container, it) }.apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        bottomMargin = 2
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    }
                }

                // Starts the first hide, so the indicator fades out after creation without any
                // drag.
                scheduleAutoHide()
            }.also { AnkoInternals.addView(ctx, it) }
        }
    }

    companion object {
        private const val POSITION_NAVIGATION = 0
        /**
         * True only when featureEnabled and the isShowNavigationPage preference, which defaults to
         * true, both hold.
         */
        val isNavigationPageEnabled get() = featureEnabled &&
                defaultPrefs.getBoolean("isShowNavigationPage", true)
        var needsRefresh = false
    }
    var callback: UrlListener? = null

    /** The pager once the view is built. */
    val pager: TabPagerView? get() = if (this::viewPager.isInitialized) viewPager else null
}
