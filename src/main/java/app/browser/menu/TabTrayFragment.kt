/*
 * Builds and runs a tab switcher with several parts: a grid of TabManager's visible tabs, a button
 * bar, a corner clear button, and a placeholder shown when a private session has no tabs.
 * onCreateView constructs the whole view tree in code. onViewCreated hooks up the event bus, the
 * sheet callback and a pre-draw listener, and onDestroyView undoes those hooks and nulls the view
 * fields, so those fields are only usable between the two calls. Tab list changes reach the grid
 * through refreshTabs and the adapter's updateTabs, which diffs the old and new lists and sends
 * item-level notifications. AppUtils.darkMode switches the layout: three columns with no
 * bottom-sheet behavior, or two columns with a bottom sheet and a bar pinned to the bottom.
 */
package app.browser.menu

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.BrowserClickListener
import alook.browser.MenuClickListener as CloseAllClickListener
import alook.browser.DarkTheme
import alook.browser.Cancellable as DoneClickListener
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.Dimens as BrowserDimens
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import alook.browser.widget.UserLockBottomSheetBehavior
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import app.bookmarkedit.handlers.PrivateModeClickListener
import app.widgets.CustomRecyclerView
import actions.BookItemClickListener
import backgrounds.CustomBackground
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import layouts.ContentLayout
import tabs.BrowserTab
import tabs.PrivateMode
import tabs.TabManager
import org.jetbrains.anko.dip

import android.content.res.ColorStateList
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Collections

class TabTrayFragment : Fragment() {
  companion object {
    /** Read by the tray's listeners before they look at the fragment. */
    const val initialState = 0
  }
  
  /**
   * Set in onCreateView and nulled in onDestroyView, so callers outside the view's lifetime see
   * null.
   */
  @JvmField internal var tabRecyclerView: CustomRecyclerView? = null
  /**
   * Assigned only in onCreateView, so calling scrollToCurrentTab before the view exists throws on
   * this lateinit.
   */
  private lateinit var recyclerViewLayoutManage: GridLayoutManager
  /**
   * Null outside the view's lifetime; refreshTabs and onTabScreenshot return early in that case.
   */
  internal var adapter: TabTrayAdapter? = null
  /**
   * Set in onCreateView; toolBar dereferences it with !!, so reading toolBar before the view is
   * built throws.
   */
  private var bottomBar: _RelativeLayout? = null
  /** The bar of buttons that slides with the sheet. */
  internal val toolBar: View get() = bottomBar!!
  /**
   * Created only when darkMode is off, so every ?. call on it does nothing in dark mode.
   */
  @JvmField internal var bottomSheetBehavior: UserLockBottomSheetBehavior<RecyclerView>? = null
  /**
   * Set in onCreateView; updatePrivateView reads it, so that method must not run before the view
   * is built.
   */
  private lateinit var privateView: _FrameLayout
  private var itemTouchHelper: ItemTouchHelper? = null
  @JvmField internal var privateModeButton: Button? = null
  /**
   * Stays 0 until the first holder is created, because only computeTabWidth writes it; a
   * peekHeight computed earlier counts margins and offsets only.
   */
  private var tabWidth: Int = 0
  /**
   * Evaluated once when the fragment is constructed, so a later change of darkMode does not change
   * this instance's column count.
   */
  internal val columnCount = if (AppUtils.darkMode) 3 else 2

  override fun onDestroyView() {
    super.onDestroyView()
    // Pairs with the register call in onViewCreated, so screenshot events stop arriving once the
    // views are gone.
    AppUtils.appEventBus.unregister(this)
    // Detaching the touch helper and clearing the adapter cut the RecyclerView's links back to
    // this fragment before the fields are nulled.
    itemTouchHelper?.attachToRecyclerView(null)
    itemTouchHelper = null
    tabRecyclerView?.adapter = null
    tabRecyclerView = null
    adapter = null
    bottomSheetBehavior?.let {
      Log.w(
        "BottomSheetBehavior",
        "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks."
      )
      // Calls Q.clear() on the behavior before the reference is dropped; onViewCreated makes the
      // same call before adding its own SheetSlideCallback.
      it.Q.clear()
    }
    bottomSheetBehavior = null
    // Leaves at least one visible tab behind when the tray's view goes away, for example after its
    // last tab was closed here.
    if (TabManager.visibleTabs.isEmpty()) TabManager.openNewTab()
  }

  override fun onResume() {
    super.onResume()
    // The bar colors belong to the activity's window, which other screens can also change, so they
    // are applied again on every resume.
    updateSystemBars()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    updateSystemBars()
    // Registration here is undone in onDestroyView, so onTabScreenshot only receives events
    // between the two calls.
    AppUtils.appEventBus.register(this)
    // Q is cleared first, so after this block the SheetSlideCallback built here is the only entry
    // added to it by this fragment.
    bottomSheetBehavior?.let {
      val callback = SheetSlideCallback(this)
      Log.w(
        "BottomSheetBehavior",
        "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks."
      )
      it.Q.clear()
      it.Q.add(callback)
    }
    bottomSheetBehavior?.D(5)
    val viewTreeObserver = view.viewTreeObserver
    viewTreeObserver.addOnPreDrawListener(
      PreDrawListener(
        view,
        viewTreeObserver,
        this@TabTrayFragment
      )
    )
    // Applies the placeholder visibility and the sheet's lock flag for the current private state
    // before the first draw.
    updatePrivateView()
  }
  /**
   * Does nothing when the fragment is detached or hosted by some activity other than
   * BrowserActivity, because of the safe cast.
   */
  @Suppress("NOTHING_TO_INLINE")
  inline fun closeTabTray() {
    (activity as? BrowserActivity)?.closeTabTray()
  }

  fun selectCurrentTab() {
    // If the current tab belongs to the mode being shown (private or not), the tray just closes
    // and the selection is kept.
    if (TabManager.currentTab != null) {
      val current = TabManager.currentTab!!
      if (current.isPrivate == PrivateMode.isPrivate) {
        closeTabTray()
        return
      }
    }
    // Otherwise the first visible tab is selected, or a new tab is opened when there are none, so
    // the tray never closes with nothing to show.
    TabManager.visibleTabs.firstOrNull()?.let {
      TabManager.selectTab(it)
      closeTabTray()
    } ?: run {
      TabManager.openNewTab()
      closeTabTray()
    }
  }

  /**
   * Gives the height of the collapsed sheet: two tab rows when more than two tabs are visible,
   * otherwise one row plus a doubled offset. E.g. with tabWidth 300, spacing 8, smallMargin 10 and
   * mainSizeOffset 56, three tabs give 20 + 608 + 56 = 684 and two tabs give 112 + 318 = 430.
   */
  val peekHeight: Int get() {
    val tabs = TabManager.visibleTabs
    val size = tabs.size
    val width = tabWidth
    return if (size > 2) {
      val rows = width * 2 + BrowserDimens.spacing
      Dimens.smallMargin * 2 + rows + BrowserDimens.mainSizeOffset
    } else {
      val rows = width + BrowserDimens.spacing + Dimens.smallMargin
       (BrowserDimens.mainSizeOffset * 2) + rows
    }
  }

  fun scrollToCurrentTab() {
    // The peek height is set first because both the tab count and tabWidth it depends on may have
    // changed.
    bottomSheetBehavior?.C(peekHeight)

    val contentHeight = peekHeight - BrowserDimens.mainSizeOffset
    val rowHeight = tabWidth + Dimens.smallMargin
    // The current tab's row, taken as index / 2, is compared with the number of whole rows under
    // the peek height. E.g. peek 684, offset 56 and row height 310 give 628 / 310 = 2 rows, so
    // index 5 (row 2) leads to D(3) and index 3 (row 1) to D(4). An index of -1 truncates to row
    // 0.
    if ((TabManager.visibleTabs.indexOf(TabManager.currentTab) / 2) >= (contentHeight / rowHeight)) {
      bottomSheetBehavior?.D(3)
    } else {
      bottomSheetBehavior?.D(4)
    }
    TabManager.currentTab?.let { tab ->
      val indexOf = TabManager.visibleTabs.indexOf(tab)
      val layoutManager = recyclerViewLayoutManage
      val height = tabRecyclerView?.measuredHeight ?: 0
      // Offsetting by half the measured height puts the tab's top edge at the middle of the list;
      // before the first layout the height is 0 and the tab lands at the top.
      layoutManager.scrollToPositionWithOffset(indexOf, height / 2)
    }
  } 

  fun onTabSelected(tab: BrowserTab) {
    // The tab passed in is removed from TabManager here, not opened.
    TabManager.removeTab(tab, false, false)
    // Outside private mode, if removal left no current tab, a new tab is opened and the tray
    // closes.
    if (!PrivateMode.isPrivate && TabManager.currentTab == null) {
      TabManager.openNewTab()
      closeTabTray()
    } else {
      // Otherwise an ItemAnimatorRunnable is posted to the calling thread's looper, so it runs
      // after the current event has been handled rather than inside it.
      Handler().post(ItemAnimatorRunnable(this))
    }
  }

  internal fun computeTabWidth(width: Int, height: Int) {
    // The ratio is 0.9 when the parent's width exceeds 90% of its height, and 1.43 for taller,
    // portrait parents.
    val ratio = when {
      width > (height * 0.9) -> 0.9
      width > height -> 0.75
      else -> 1.43
    }

    val columns = columnCount
    // The width left after columns + 1 margins is split per column with integer division, then
    // scaled by the ratio and truncated. E.g. width 1000, height 1600, margin 10 and two columns
    // give (1000 - 30) / 2 = 485, and 485 × 1.43 = 693.55 is stored as 693.
    tabWidth =
      (((width - ((columns + 1) * Dimens.smallMargin)) / columns) * ratio).toInt()
  }

  fun updatePrivateView() {
    // Only an empty private session shows the placeholder; in that case the sheet's locked flag is
    // set and D(4) is applied.
    if (PrivateMode.isPrivate && TabManager.tabCount == 0) {
      privateView.visibility = View.VISIBLE
      if (bottomSheetBehavior != null) {
        bottomSheetBehavior?.run {
          locked = true
        }
        bottomSheetBehavior?.let {
          it.D(4)
        }
      }
    } else {
      // Every other state hides the placeholder and clears locked, so leaving the empty private
      // case releases the sheet again.
      privateView.visibility = View.GONE
      bottomSheetBehavior?.let {
        it.locked = false
      }
    }
  }

  fun refreshTabs() {
    // Returns quietly once the view is gone, since onDestroyView nulls the adapter.
    val tabAdapter = adapter ?: return
    tabAdapter.updateTabs(TabManager.visibleTabs, TabManager.currentTab)
    updatePrivateView()
    // The peek height is recomputed after the update because it switches from one row to two once
    // there are more than two tabs.
    bottomSheetBehavior?.C(peekHeight)
  }

  fun updateSystemBars() {
    // Returns when no activity is attached. setLightStatusBar receives true unless a custom
    // background is set and CustomBackground.isLight is false.
    val window = activity?.window ?: return
    window.statusBarColor = ThemeColors.trayBackground
    BrowserDimens.setLightStatusBar(window, if (CustomBackground.isSet()) CustomBackground.isLight else true)
    window.navigationBarColor = ThemeColors.barBackground
    BrowserDimens.setLightNavigationBar(window, true)
  }

  // Shows a fresh screenshot in the visible cell of the tab it belongs to
  @Subscribe
  fun onTabScreenshot(event: TabScreenshotEvent) {
    // Each adapter position is passed to H, and the result is used only if it is a TabViewHolder
    // with a matching tabId, so only a tab whose cell is attached gets the bitmap. The search
    // stops at the first match.
    val tabs = adapter?.tabs ?: return
    val size = tabs.size
    for (position in 0 until size) {
      val holder = tabRecyclerView?.H(position) as? TabViewHolder
      if (holder != null && holder.tabId == event.tabId) {
        val tab = tabs[position]
        // Clearing Glide's request for this ImageView first keeps a pending load from replacing
        // the bitmap set on the next line.
        Glide.with(holder.thumbnail).clear(holder.thumbnail)
        holder.thumbnail.setImageBitmap(tab.cachedView)
        return
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    updateSystemBars()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    updateSystemBars()
    // Click listeners get this weak reference rather than the fragment, so a listener held by a
    // view does not by itself keep the fragment reachable.
    val reference = WeakReference(this)
    // No view is built when the fragment has no context.
    val context = context ?: return null

    val root = ContentLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
    root.setBackgroundColor(ThemeColors.trayBackground)
    root.layoutParams = CoordinatorLayout.LayoutParams(-1, -1)
    // Any click listener makes the root clickable, so taps on empty areas are consumed here
    // instead of reaching views beneath the tray.
    root.setOnClickListener(ConsumeClickListener())

    val recyclerView = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
    val columns = columnCount
    // The grid uses columnCount, which computeTabWidth also divides by, so the cell widths and the
    // column count agree.
    recyclerViewLayoutManage = GridLayoutManager(context, columns)
    recyclerView.layoutManager = recyclerViewLayoutManage
    val tabAdapter = TabTrayAdapter()
    tabAdapter.updateTabs(TabManager.visibleTabs, TabManager.currentTab)
    recyclerView.adapter = tabAdapter
    adapter = tabAdapter
    // The swipe callback receives the fragment both directly and as a weak reference.
    val swipeCallback = TabSwipeCallback(this, WeakReference(this))
    val helper = ItemTouchHelper(swipeCallback)
    itemTouchHelper = helper
    helper.attachToRecyclerView(recyclerView)
    // Padding goes on the side where the bar sits: at the top in dark mode, where the bar is not
    // pinned to the bottom, and at the bottom otherwise.
    recyclerView.setPaddingRelative(
      Dimens.smallMargin,
      if (AppUtils.darkMode) BrowserDimens.mainSizeOffset else 0,
      0,
      if (AppUtils.darkMode) 0 else BrowserDimens.mainSizeOffset
    )
    AnkoInternals.addView(root, recyclerView)
    val recyclerParams = CoordinatorLayout.LayoutParams(-1, -1)
    // Only outside dark mode is the list a bottom sheet. tabWidth is still 0 here, so this first
    // peek height counts margins only until refreshTabs or scrollToCurrentTab sets it again.
    if (!AppUtils.darkMode) {
      val behavior = UserLockBottomSheetBehavior<RecyclerView>()
      behavior.C(peekHeight)
      behavior.B(true)
      bottomSheetBehavior = behavior
      recyclerParams.behavior = behavior
    }
    recyclerView.layoutParams = recyclerParams
    tabRecyclerView = recyclerView

    val privateLayout = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
    // Hidden until updatePrivateView finds an empty private session.
    privateLayout.visibility = View.GONE
    val title = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(privateLayout), 0))
    title.setText(R.string.private_str)
    title.setTextColor(if (CustomBackground.isSet()) ThemeColors.customThemeText else if (DarkTheme.enabled) ThemeColors.darkText else -1)
    title.textAlignment = View.TEXT_ALIGNMENT_CENTER
    title.textSize = 18.0f
    ViewUtils.styleTitle(title)
    AnkoInternals.addView(privateLayout, title)
    title.layoutParams = FrameLayout.LayoutParams(-1, -2)
    val message = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(privateLayout), 0))
    message.setText(R.string.alook_won_t_remember_any_of_your_history_or_cookies_but_new_bookmarks_will_be_saved_)
    message.setTextColor(if (CustomBackground.isSet()) ThemeColors.customThemeText else if (DarkTheme.enabled) ThemeColors.darkText else -1)
    message.textAlignment = View.TEXT_ALIGNMENT_CENTER
    message.textSize = 15.0f
    val messagePadding = message.context.dip(20)
    message.setPadding(messagePadding, message.paddingTop, messagePadding, message.paddingBottom)
    ViewUtils.styleTitle(message)
    AnkoInternals.addView(privateLayout, message)
    val messageParams = FrameLayout.LayoutParams(-1, -2)
    messageParams.topMargin = privateLayout.context.dip(44)
    message.layoutParams = messageParams
    AnkoInternals.addView(root, privateLayout)
    // The placeholder is a fixed 240dp box centered in the root, with the message 44dp below the
    // box's top edge and the title above it.
    val privateHeight = root.context.dip(240)
    val privateParams = CoordinatorLayout.LayoutParams(-1, privateHeight)
    privateParams.gravity = Gravity.CENTER
    privateLayout.layoutParams = privateParams
    privateView = privateLayout

    val bar = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
    bar.setBackgroundColor(ThemeColors.barBackground)
    bar.setOnClickListener(ConsumeClickListener())
    val textColor = if (DarkTheme.enabled) ThemeColors.darkText else -1

    val privateButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bar), 0), null)
    privateButton.setSingleLine(true)
    privateButton.isAllCaps = false
    privateButton.setPadding(0, 0, 0, 0)
    privateButton.setText(R.string.private_str)
    // The borderless ripple comes from the theme attribute. The rounded pill behind the text is
    // inset 12dp at both ends and by spacing top and bottom, and it is used only for the selected
    // state.
    val value = TypedValue()
    privateButton.context.theme
      .resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
    val ripple = privateButton.resources.getDrawable(value.resourceId, context.theme)
    val pill = DrawableFactory.createRoundedRect(ThemeColors.selectedFill, privateButton.context.dip(2))
    val insetStart = privateButton.context.dip(12)
    val spacing = BrowserDimens.spacing
    val insetEnd = privateButton.context.dip(12)
    privateButton.background = DrawableFactory.combine(
      ripple,
      DrawableFactory.selectedState(InsetDrawable(pill, insetStart, spacing, insetEnd, spacing))
    )
    val selectedColor = if (DarkTheme.isActive()) ThemeColors.darkText else ThemeColors.accent
    // ColorStateList takes the first spec that matches, so selected wins over pressed, focused and
    // activated. The empty spec must stay last, because it matches every state and acts as the
    // fallback.
    val states = arrayOf(
      intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_pressed),
      intArrayOf(android.R.attr.state_focused), intArrayOf(android.R.attr.state_activated), IntArray(0)
    )
    val colors = intArrayOf(selectedColor, -1, -1, -1, textColor)
    privateButton.setTextColor(ColorStateList(states, colors))
    privateButton.setOnClickListener(PrivateModeClickListener(1, reference))
    privateButton.stateListAnimator = null
    // Selection mirrors PrivateMode, and it decides both the pill background and the selected text
    // color.
    privateButton.isSelected = PrivateMode.isPrivate
    ViewUtils.setFontSize(privateButton, 17.0f)
    val buttonPadding = BrowserDimens.buttonPadding
    privateButton.setPadding(buttonPadding, spacing, buttonPadding, spacing)
    AnkoInternals.addView(bar, privateButton)
    val privateButtonParams = RelativeLayout.LayoutParams(-2, -1)
    // The rule points to the add button by its id, which that button receives below.
    privateButtonParams.addRule(RelativeLayout.START_OF, R.id.tab_tray_add_btn)
    privateButton.layoutParams = privateButtonParams
    privateModeButton = privateButton

    val addButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bar), 0))
    addButton.id = R.id.tab_tray_add_btn
    ViewUtils.applyItemBackground(addButton)
    addButton.setColorFilter(textColor)
    addButton.setOnClickListener(BrowserClickListener(1, reference))
    addButton.stateListAnimator = null
    addButton.setImageResource(R.drawable.ic_action_add)
    AnkoInternals.addView(bar, addButton)
    // The add button is twice mainSizeOffset wide. It is centered in the bar outside dark mode and
    // placed before Done in dark mode.
    val addParams = RelativeLayout.LayoutParams(BrowserDimens.mainSizeOffset * 2, -1)
    if (AppUtils.darkMode) {
      addParams.addRule(RelativeLayout.START_OF, R.id.tab_tray_done_btn)
    } else {
      addParams.addRule(RelativeLayout.CENTER_IN_PARENT)
    }
    addButton.layoutParams = addParams

    val doneButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bar), 0), null)
    doneButton.setSingleLine(true)
    doneButton.isAllCaps = false
    doneButton.setPadding(0, 0, 0, 0)
    doneButton.id = R.id.tab_tray_done_btn
    ViewUtils.setFontSize(doneButton, 17.0f)
    doneButton.setText(R.string.done)
    doneButton.setTextColor(textColor)
    ViewUtils.applyItemBackground(doneButton)
    doneButton.setOnClickListener(DoneClickListener(2, reference))
    doneButton.stateListAnimator = null
    doneButton.minWidth = BrowserDimens.mainSizeOffset
    AnkoInternals.addView(bar, doneButton)
    val doneParams = RelativeLayout.LayoutParams(-2, -1)
    // Done sits at the bar's end in dark mode and directly after the add button otherwise.
    if (AppUtils.darkMode) {
      doneParams.addRule(RelativeLayout.ALIGN_PARENT_END)
    } else {
      doneParams.addRule(RelativeLayout.END_OF, R.id.tab_tray_add_btn)
    }
    doneButton.layoutParams = doneParams

    val closeAllButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bar), 0), null)
    closeAllButton.setSingleLine(true)
    closeAllButton.isAllCaps = false
    closeAllButton.setPadding(0, 0, 0, 0)
    // Close all is visible only outside dark mode. With no position rule it sits at the bar's
    // start, shifted by spacing.
    ViewUtils.setVisible(closeAllButton, !AppUtils.darkMode)
    ViewUtils.setFontSize(closeAllButton, 17.0f)
    closeAllButton.setText(R.string.close_all)
    closeAllButton.setTextColor(textColor)
    ViewUtils.applyItemBackground(closeAllButton)
    closeAllButton.setOnClickListener(CloseAllClickListener(1, reference))
    closeAllButton.stateListAnimator = null
    closeAllButton.minWidth = BrowserDimens.mainSizeOffset
    AnkoInternals.addView(bar, closeAllButton)
    val closeAllParams: ViewGroup.MarginLayoutParams = RelativeLayout.LayoutParams(-2, -1)
    closeAllParams.marginStart = spacing
    closeAllButton.layoutParams = closeAllParams
    AnkoInternals.addView(root, bar)
    val barHeight = BrowserDimens.mainSizeOffset
    val barParams = CoordinatorLayout.LayoutParams(-1, barHeight)
    // The bar is pinned to the bottom only outside dark mode; in dark mode it keeps the default
    // gravity.
    if (!AppUtils.darkMode) {
      barParams.gravity = Gravity.BOTTOM
    }
    bar.layoutParams = barParams
    bottomBar = bar

    val clearButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
    // The clear button is shown only in dark mode, in the top end corner of the root with spacing
    // margins.
    ViewUtils.setVisible(clearButton, AppUtils.darkMode)
    ViewUtils.applyItemBackground(clearButton)
    clearButton.setOnClickListener(ClearTabsClickListener(reference))
    clearButton.setImageResource(R.drawable.clear_tabs)
    AnkoInternals.addView(root, clearButton)
    val clearSize = BrowserDimens.mainSizeOffset
    val clearParams = CoordinatorLayout.LayoutParams(clearSize, clearSize)
    clearParams.gravity = Gravity.END
    clearParams.setMargins(0, spacing, spacing, 0)
    clearButton.layoutParams = clearParams
    AnkoInternals.addView(context, root)
    return root
  }

  /**
   * An inner class, so it can reach tabWidth, computeTabWidth and the fragment for its listeners;
   * it keeps the list last passed to updateTabs.
   */
  @Suppress("unused")
  inner class TabTrayAdapter : RecyclerView.Adapter<TabViewHolder>() {
    /**
     * Replaced only through updateTabs, which needs the previous list to diff against.
     */
    internal var tabs: List<BrowserTab> = emptyList()
      private set
    /**
     * Compared with == in onBindViewHolder to decide which cell is drawn as selected.
     */
    private var selectedTab: BrowserTab? = null

    override fun getItemCount(): Int = tabs.size

    override fun onViewRecycled(holder: TabViewHolder) {
      // Resets the id and the listeners, so a recycled holder stops matching its old tab in
      // onTabScreenshot and its clicks no longer refer to that tab.
      holder.tabId = ""
      holder.itemView.setOnClickListener(null)
      holder.itemView.isSelected = false
      holder.divider.setOnClickListener(null)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
      val tab = tabs[position]
      val isSelected = tab == selectedTab

      TabViewHolder.Binder2.bindTab(holder, tab, isSelected)
      // Each bind attaches new listeners that capture the tab at this position, replacing those
      // from any earlier bind.
      holder.itemView.setOnClickListener(BookItemClickListener(this@TabTrayFragment, tab, 1))

      holder.divider.setOnClickListener(TabClickListener(this@TabTrayFragment, tab))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
      // Every new holder recomputes tabWidth from the parent's current size, so peekHeight follows
      // the most recent layout.
      computeTabWidth(parent.width, parent.height)
      return TabViewHolder.Binder2.create(parent, -1, tabWidth, false)
    }

    // Diffs the old and new tab lists and dispatches the changes to this adapter
    fun updateTabs(newTabs: List<BrowserTab>, selected: BrowserTab?) {
      val oldList = tabs
      val oldSelected = selectedTab
      // An equal list with the same selection returns before any notification is sent.
      if (oldList == newTabs && oldSelected == selected) return
      // The new state is stored before dispatching, so the adapter already reports the new item
      // count when notifications arrive.
      tabs = newTabs
      selectedTab = selected
      val diffCallback = TabDiffCallback(oldList, newTabs, oldSelected, selected)
      val oldSize = diffCallback.oldListSize
      val newSize = diffCallback.newListSize

      val diagonals: ArrayList<TabDiff.Diagonal> = ArrayList()
      val stack: ArrayList<TabDiff.Range> = ArrayList()
      stack.add(TabDiff.Range(oldSize, newSize))
      // The arrays are indexed by diagonal k shifted by center. E.g. 3 old and 4 new items give (8
      // / 2) * 2 + 1 = 9 slots and center 4, which covers k from -4 to 4.
      val arraySize = (((oldSize + newSize + 1) / 2) * 2) + 1
      val forward = IntArray(arraySize)
      val center = arraySize / 2
      val backward = IntArray(arraySize)
      val rangePool: ArrayList<TabDiff.Range> = ArrayList()
      // Ranges are taken last in, first out. Each search either splits a range around a found
      // snake or returns the range to rangePool for reuse.
      while (!stack.isEmpty()) {
        val range = stack.removeAt(stack.size - 1)
        val oldEnd = range.b
        val oldStart = range.a
        val oldLength = oldEnd - oldStart

        var snake: TabDiff.Snake? = null
        // A range that is empty on either side has no matching run to look for, so it goes
        // straight to the pool.
        if (oldLength >= 1) {
          val newLength = range.d - range.c
          if (newLength >= 1) {
            val maxSteps = (newLength + oldLength + 1) / 2
            forward[1 + center] = oldStart
            backward[1 + center] = oldEnd
            var step = 0
            search@ while (step < maxSteps) {
              // As in Myers' middle-snake search, overlap is checked during the forward pass only
              // when the length difference is odd, and during the backward pass only when it is
              // even.
              val checkBackward = Math.abs(range.b - range.a - (range.d - range.c)) % 2 == 1
              val delta = range.b - range.a - (range.d - range.c)
              val minK = -step
              var k = minK
              while (k <= step) {
                val previousX: Int
                var x: Int
                // Continues from whichever neighbouring diagonal reached further: from k - 1 it
                // advances one item in the old list, from k + 1 one item in the new list.
                if (k != minK && (k == step || forward[k + 1 + center] <= forward[k - 1 + center])) {
                  previousX = forward[k - 1 + center]
                  x = previousX + 1
                } else {
                  previousX = forward[k + 1 + center]
                  x = previousX
                }
                var y = x - range.a + range.c - k
                val startY = if (step != 0 && x == previousX) y - 1 else y
                // Follows equal items diagonally for as long as areItemsTheSame holds.
                while (x < range.b && y < range.d && diffCallback.areItemsTheSame(x, y)) {
                  x++
                  y++
                }
                forward[k + center] = x
                if (checkBackward) {
                  val backwardK = delta - k
                  // When the backward reach on the mirrored diagonal is at or before this forward
                  // reach, the two paths overlap, and the run from previousX to x becomes the
                  // snake.
                  if (backwardK >= minK + 1 && backwardK <= step - 1 && backward[backwardK + center] <= x) {
                    snake = TabDiff.Snake().apply {
                      a = previousX
                      b = startY
                      c = x
                      d = y
                      e = false
                    }
                    break@search
                  }
                }
                k += 2
              }
              val backDelta = range.b - range.a - (range.d - range.c)
              val checkForward = backDelta % 2 == 0
              var backK = minK
              while (backK <= step) {
                val previousX: Int
                var x: Int
                if (backK != minK && (backK == step || backward[backK + 1 + center] >= backward[backK - 1 + center])) {
                  previousX = backward[backK - 1 + center]
                  x = previousX - 1
                } else {
                  previousX = backward[backK + 1 + center]
                  x = previousX
                }
                // Mirrors the forward walk, moving from the end of the range toward its start.
                var y = range.d - (range.b - x - backK)
                val endY = if (step != 0 && x == previousX) y + 1 else y
                while (x > range.a && y > range.c && diffCallback.areItemsTheSame(x - 1, y - 1)) {
                  x--
                  y--
                }
                backward[backK + center] = x
                val forwardK = backDelta - backK
                if (checkForward && forwardK >= minK && forwardK <= step && forward[forwardK + center] >= x) {
                  snake = TabDiff.Snake().apply {
                    a = x
                    b = y
                    c = previousX
                    d = endY
                    e = true
                  }
                  break@search
                }
                backK += 2
              }
              step++
            }
          }
        }

        // A found snake splits the range; its matching part is recorded in diagonals, and the
        // pieces before and after it are pushed for further searching.
        if (snake != null) {
          if (snake.a() > 0) {
            val yLength = snake.d - snake.b
            val xLength = snake.c - snake.a
            // Unequal side lengths mean the snake starts with one insertion or removal, so a snake
            // from the forward pass has its start moved past that step.
            diagonals.add(
              if (yLength != xLength) {
                if (snake.e) {
                  TabDiff.Diagonal(snake.a, snake.b, snake.a())
                } else if (yLength > xLength) {
                  TabDiff.Diagonal(snake.a, snake.b + 1, snake.a())
                } else {
                  TabDiff.Diagonal(snake.a + 1, snake.b, snake.a())
                }
              } else {
                TabDiff.Diagonal(snake.a, snake.b, xLength)
              }
            )
          }
          // Range objects are reused from the pool to save allocations.
          val before =
            if (rangePool.isEmpty()) TabDiff.Range() else rangePool.removeAt(rangePool.size - 1)

          before.a = range.a
          before.c = range.c
          before.b = snake.a
          before.d = snake.b
          stack.add(before)
          range.b = range.b
          range.d = range.d
          range.a = snake.c
          range.c = snake.d
          stack.add(range)
        } else {
          rangePool.add(range)
        }
      }

      // Sorted by old start, so the dispatch loop below can walk them from the end of the list
      // toward its start.
      Collections.sort(diagonals, TabDiff.BY_OLD_START)

      val result = TabDiff.Result(
        diffCallback,
        diagonals,
        forward,
        backward
      )

      // Notifications go through a BatchingListUpdateCallback, which merges consecutive events of
      // the same kind before they reach the adapter.
      val adapterCallback = androidx.recyclerview.widget.AdapterListUpdateCallback(this)
      val callbackObject: Any = adapterCallback
      val batching = if (callbackObject is androidx.recyclerview.widget.BatchingListUpdateCallback) {
        callbackObject
      } else {
        androidx.recyclerview.widget.BatchingListUpdateCallback(adapterCallback)
      }
      var currentListSize = result.e
      // Moves whose other end has not been reached yet wait here. Their positions are stored as
      // distances from the list's end, which edits at lower positions do not shift.
      val postponed = ArrayDeque<TabDiff.PostponedUpdate>()
      var oldPos = result.e
      var newPos = result.f

      // Walking from the last diagonal backward means each change lands at or above the positions
      // still to be visited, so those positions stay valid.
      for (index in diagonals.indices.reversed()) {
        val diagonal = result.a[index]
        val diagonalStart = diagonal.a
        val diagonalSize = diagonal.c
        val diagonalOldEnd = diagonalStart + diagonalSize
        val diagonalNewEnd = diagonal.b + diagonalSize

        // Old items after this diagonal: entries with bit 4 or bit 8 set are handled as moves, and
        // all others are removed.
        while (oldPos > diagonalOldEnd) {
          oldPos--
          val status = result.b[oldPos]
          if ((status and 12) != 0) {
            val update: TabDiff.PostponedUpdate? =
              TabDiff.Result.takePostponed(postponed, status shr 4, false)
            if (update != null) {
              // Converts the stored distance back to a position: with currentListSize 6 and a
              // stored value of 1, the item sits at 6 - 1 - 1 = 4.
              val position = (currentListSize - update.b) - 1
              batching.onMoved(oldPos, position)
              if ((status and 4) != 0) {
                batching.onChanged(position, 1, null)
              }
            } else {
              // Stores currentListSize - oldPos - 1. E.g. size 5 and oldPos 3 store 1, which still
              // finds the item after an insertion below it grows the list to 6.
              postponed.add(TabDiff.PostponedUpdate(oldPos, currentListSize - oldPos - 1, true))
            }
          } else {
            batching.onRemoved(oldPos, 1)
            currentListSize--
          }
        }

        // New items after this diagonal are either inserted at oldPos or matched with a postponed
        // move.
        while (newPos > diagonalNewEnd) {
          newPos--
          val status = result.c[newPos]
          if ((status and 12) != 0) {
            val update: TabDiff.PostponedUpdate? =
              TabDiff.Result.takePostponed(postponed, status shr 4, true)
            if (update == null) {
              postponed.add(TabDiff.PostponedUpdate(newPos, currentListSize - oldPos, false))
            } else {
              batching.onMoved((currentListSize - update.b) - 1, oldPos)
              if ((status and 4) != 0) {
                batching.onChanged(oldPos, 1, null)
              }
            }
          } else {
            batching.onInserted(oldPos, 1)
            currentListSize++
          }
        }
        var position = diagonal.a
        for (offset in 0 until diagonal.c) {
          // Items on a diagonal stay in place; only those whose low four status bits equal 2 get a
          // change notification.
          if ((result.b[position] and 15) == 2) {
            batching.onChanged(position, 1, null)
          }
          position++
        }
        // The next gap to process ends where this diagonal starts.
        oldPos = diagonal.a
        newPos = diagonal.b
      }
      // Flushes the event still held by the batching callback; without this call the last merged
      // change never reaches the adapter.
      batching.dispatchLastEvent()
    }
  }
}
