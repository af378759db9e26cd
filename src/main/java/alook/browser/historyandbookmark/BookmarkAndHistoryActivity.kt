/*
 * Hosts a two-page pager of bookmarks and history under a navigation bar built in code, which
 * holds a sort-order toggle, a segment switch and a done button. onCreate calls initUI before
 * anything else, because the lateinit views and the pager are only set there. The pager adapter
 * creates the root bookmark list and keeps it in bookmarkFragment. Opened folders are added on top
 * as fragments tagged "BookmarkFolder", and back presses, reloads and onResume look that tag up
 * first before falling back to the root list. A picked url goes back to the caller as the "url"
 * extra with RESULT_OK, and then the screen finishes.
 */
package alook.browser.historyandbookmark

import alook.browser.AppUtils
import alook.browser.BookmarkActivity
import alook.browser.Dimens
import alook.browser.R
import app.history.ui.SwitchClickListener
import alook.browser.applyClickEffect
import alook.browser.createAnimatedTransaction
import alook.browser.setVisibleOrGone
import alook.browser.setVisibleOrInvisible
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.jetbrains.anko.dip
import app.data.RecentSites
import app.history.ui.BrowserCallbacks
import alook.browser.ClickActionHandler
import app.history.ui.HistoryFragment
import org.jetbrains.anko.support.v4._ViewPager
import alook.browser.theme.ThemeColors
import app.ui.NavigationBarView
import app.ui.SegmentListener
import app.ui.SegmentedControl
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener

class BookmarkAndHistoryActivity : BookmarkActivity(), SegmentListener, BrowserCallbacks
{
    companion object
    {
        // Pager index of the bookmark list. Index 1 is history, as getItem in the adapter shows.
        private const val BOOKMARKS_PAGE = 0

        const val DEFAULT_FLAG = 0

        // The page switcher, for the pager's page-change listener.
        @JvmStatic
        fun getSegmentControl(activity: BookmarkAndHistoryActivity) = activity.uiSegmentedControl
    }

    private lateinit var viewPager: _ViewPager
    // Set only when the adapter builds page 0, so it stays null until then; every caller uses a
    // safe call.
    private var bookmarkFragment: BookmarkListFragment? = null

    private lateinit var doneBtn: TextView
    private lateinit var orderButton: TextView

    // Read by updateOrderButton and onSegmentSelected, and handed out through getSegmentControl.
    private lateinit var uiSegmentedControl: SegmentedControl

    // The done button shows only while the flag is false.
    override fun onEditModeChanged(loading: Boolean)
    {
        doneBtn.setVisibleOrInvisible(!loading)
    }

    // Back closes one layer at a time: an open folder in edit mode leaves edit mode; otherwise,
    // with a folder open, the root list is refreshed and the folder pops; on the bookmarks page
    // with no folder, root edit mode is left. Only when no edit mode was left does the default
    // back run. Example: folder open and not editing → root list refreshed, order button updated,
    // then super handles the pop.
    override fun handleBackPressed()
    {
        val activeFragment = supportFragmentManager.findFragmentByTag("BookmarkFolder") as? BookmarkListFragment
        if (activeFragment?.editMode == true)
        {
            activeFragment.toggleEditMode()
            return
        }
        if (activeFragment != null)
        {
            // The folder may have changed items that the root list also shows, so the root list is
            // refreshed before the folder goes away.
            bookmarkFragment?.refreshList()
        }
        else if (viewPager.currentItem == BOOKMARKS_PAGE && bookmarkFragment?.editMode == true)
        {
            bookmarkFragment?.toggleEditMode()
            return
        }
        // Runs before super so the toggle matches the current page and sort order after this back
        // step.
        updateOrderButton()
        super.handleBackPressed()
    }

    // The url is not loaded here; it is handed back to whichever screen started this one.
    override fun loadUrl(url: String)
    {
        val intent = Intent()
        intent.putExtra("url", url)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Refreshes only the topmost list: an open folder if there is one, otherwise the root list.
    fun reloadBookmarkFragment()
    {
        val activeFragment = supportFragmentManager.findFragmentByTag("BookmarkFolder") as? BookmarkListFragment
        if (activeFragment != null)
        {
            activeFragment.refreshList()
        }
        else
        {
            bookmarkFragment?.refreshList()
        }
    }

    // Stacks a new list for the folder over the pager inside the root frame. The back-stack entry
    // lets back remove it, and the shared tag is how the other methods find the folder list.
    override fun openFolder(folder: RecentSites)
    {
        val bookmarkListFragment = BookmarkListFragment()
        bookmarkListFragment.parentFolder = folder
        bookmarkListFragment.listener = this
        val transaction = supportFragmentManager.createAnimatedTransaction(false)
        transaction.add(
            R.id.bookmark_history_root_id,
            bookmarkListFragment,
            "BookmarkFolder"
        )
        transaction.addToBackStack("BookmarkFolder")
        transaction.commit()
    }

    private fun initUI()
    {
        val labels = arrayListOf(getString(R.string.bookmarks), getString(R.string.history))
        // The root frame gets a fixed id so openFolder can add folder fragments into it.
        val root = _FrameLayout(AnkoInternals.wrapContextIfNeeded(this, 0))
        root.id = R.id.bookmark_history_root_id

        val navigationBar = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0), false, false)
        navigationBar.separatorView.setVisibleOrGone(true)

        // Sort order toggle on the start side
        val orderTextView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0), null)
        // Left empty here; updateOrderButton sets the label.
        orderTextView.text = ""
        orderTextView.gravity = Gravity.CENTER
        orderTextView.textSize = 15f
        orderTextView.setSingleLine(true)
        orderTextView.setTextColor(
            ThemeColors.textStateList(ThemeColors.normalText, ThemeColors.pressedText, ThemeColors.disabledText)
        )
        orderTextView.minimumWidth = Dimens.buttonMinWidth
        orderTextView.setPadding(orderTextView.context.dip(12), 0, orderTextView.context.dip(12), 0)
        orderTextView.applyClickEffect()
        orderTextView.setOnClickListener(SwitchClickListener(2, this))
        AnkoInternals.addView(navigationBar, orderTextView)
        val orderParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        orderParams.marginStart = Dimens.horizontalMargin
        orderTextView.layoutParams = orderParams
        orderButton = orderTextView

        // Bookmarks / history switch in the middle
        val segmentPadding = Dimens.dp(4)
        val segmentedControl = SegmentedControl(labels, AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0), true, segmentPadding)
        uiSegmentedControl = segmentedControl
        // Segment taps come back through onSegmentSelected.
        segmentedControl.setListener(this)
        AnkoInternals.addView(navigationBar, segmentedControl)
        val segmentParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        segmentParams.gravity = Gravity.CENTER
        segmentedControl.layoutParams = segmentParams

        // Done button on the end side
        val doneText: String? = AppUtils.appContext().getString(R.string.done)
        val doneTextView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBar), 0), null)
        if (doneText != null)
        {
            doneTextView.text = doneText
        }
        doneTextView.gravity = Gravity.CENTER
        doneTextView.textSize = 15f
        doneTextView.setSingleLine(true)
        doneTextView.setTextColor(
            ThemeColors.textStateList(ThemeColors.normalText, ThemeColors.pressedText, ThemeColors.disabledText)
        )
        doneTextView.minimumWidth = Dimens.buttonMinWidth
        doneTextView.setPadding(doneTextView.context.dip(12), 0, doneTextView.context.dip(12), 0)
        doneTextView.applyClickEffect()
        doneTextView.setOnClickListener(ClickActionHandler(0, this))
        AnkoInternals.addView(navigationBar, doneTextView)
        val doneParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        doneParams.gravity = Gravity.END
        doneParams.marginEnd = Dimens.horizontalMargin
        doneTextView.layoutParams = doneParams
        doneBtn = doneTextView

        AnkoInternals.addView(root, navigationBar)
        navigationBar.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.mainSizeOffset)

        val pager = _ViewPager(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        // FragmentPagerAdapter names its page fragments after the container id, so the pager needs
        // a stable id.
        pager.id = R.id.bookmark_history_viewpager
        pager.adapter = BookmarkPagerAdapter(supportFragmentManager)
        val pageChangeListener = __ViewPager_OnPageChangeListener()
        // Page changes go to FolderPageChangeListener, which gets this activity and can reach the
        // switch through getSegmentControl.
        pageChangeListener.onPageSelected(FolderPageChangeListener(this))
        pager.addOnPageChangeListener(pageChangeListener)
        AnkoInternals.addView(root, pager)
        val pagerParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The bar is mainSizeOffset tall, and this equal top margin keeps the pager from sitting
        // under it.
        pagerParams.topMargin = Dimens.mainSizeOffset
        pager.layoutParams = pagerParams
        viewPager = pager

        AnkoInternals.addView(this, root)
        // When the intent's "history" extra is true, the screen opens on page 1, the history list.
        if (intent.extras?.getBoolean("history") == true)
        {
            viewPager.currentItem = 1
        }
    }

    // On the first resume, the last opened folder is reopened if its uuid is remembered and the
    // database still finds it. On later resumes the visible list is refreshed instead, so changes
    // made in other screens show up. The order button is updated in both cases.
    override fun onResume()
    {
        super.onResume()
        if (isFirstResume)
        {
            BookmarkListFragment.lastFolderUuid?.let {
                val recentSitesRealmQuery = AppUtils.realmWithDatabase().where(RecentSites::class.java)
                recentSitesRealmQuery.equalTo("uuid", it)
                recentSitesRealmQuery.findFirst()
                    ?.let {
                        openFolder(it)
                    }
            }
        }
        else reloadBookmarkFragment()
        updateOrderButton()
    }

    // Two fixed pages. Each time page 0 is built, a new list is stored in bookmarkFragment, so the
    // field follows the latest instance; both pages use this activity as their listener.
    internal inner class BookmarkPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)
    {
        override fun getCount() = 2
        override fun getItem(i: Int): Fragment = (if (i == BOOKMARKS_PAGE)
        {
            bookmarkFragment = BookmarkListFragment()
            bookmarkFragment!!
        }
        else HistoryFragment()
        ).apply { listener = this@BookmarkAndHistoryActivity }
    }

    // Refreshes only the root bookmark list, never an open folder.
    override fun reload()
    {
        bookmarkFragment?.refreshList()
    }

    // The done button shows on history (1), or on bookmarks when the root list exists and is not
    // in edit mode. If bookmarkFragment is null, null == false is false, so done hides on page 0.
    override fun onSegmentSelected(i: Int)
    {
        viewPager.currentItem = i
        doneBtn.setVisibleOrInvisible(i == 1 || bookmarkFragment?.editMode == false)
        updateOrderButton()
    }

    // The toggle shows only on page 0 and names the order a tap would switch to: while the order
    // is ascending, the label reads descending.
    fun updateOrderButton()
    {
        orderButton.setVisibleOrInvisible(uiSegmentedControl.currentPage == 0)
        orderButton.setText(if (BookmarkListFragment.isAscending()) R.string.descending else R.string.ascending)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // For this request code the screen closes, and the returned data uri is passed to the main
        // activity as an external uri.
        if (requestCode == 1011)
        {
            finish()
            AppUtils
                .mainActivity
                ?.handleExternalUri(false, data?.data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initUI()
    }
}
