/*
 * Builds and runs the browser's overflow menu: a header bar with a shield button, the page title
 * and a more button; a swipeable grid of action items; and a bottom bar with share, back and quit
 * buttons. The init block picks each item's icon, label, disabled flag and action code from the
 * current tab, theme and stored settings. createView must run before showMenu, because showMenu
 * moves the pager and fills the title that createView stores. Tapping an item ends in
 * performAction, which dismisses the menu and posts a MenuActionRunner. dismiss and onClosed both
 * call resetState to drop the views, and onClosed also unregisters the menu from the app event
 * bus.
 */
package app.browser.menu

import alook.browser.AppUtils
import alook.browser.BrowserTour
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.HostRules
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.PageGroup
import app.data.siteSettingsFor
import actions.hasVisits
import app.notifications.WebsiteScope
import java.lang.ref.WeakReference
import tabs.BrowserTab
import tabs.PrivateMode
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import app.ui.Dismissible
import app.ui.KeyDismissLayout
import app.ui.PageIndicator
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.support.v4._ViewPager
import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.AnkoContext
import org.greenrobot.eventbus.Subscribe
import androidx.viewpager.widget.PagerAdapter

/**
 * A menu instance serves one opening: its items are fixed in init, so a changed tab or setting
 * only shows up in a new BrowserMenu.
 */
class BrowserMenu(tab: BrowserTab?, anchor: ImageButton) : Dismissible {
	/**
	 * The layout built by createView; resetState clears its child listeners and drops it.
	 */
	var rootView: KeyDismissLayout? = null
	var titleView: TextView? = null
	var pageIndicator: PageIndicator? = null
	var menuPager: _ViewPager? = null
	/**
	 * popupWindow and bottomSheet are the two possible hosts; dismiss closes whichever of them is
	 * set.
	 */
	var popupWindow: PopupWindow? = null
	var bottomSheet: BottomSheet? = null
	val anchorView: View = anchor
	/**
	 * Order matters: each item's index decides its page and grid cell, eight per page.
	 */
	lateinit var menuItems: ArrayList<MenuItem2>

	init {
		menuItems = ArrayList()
		// A null or empty tab URL falls back to AppUtils.defaultUrl, so the page lookup and the
		// constant-URL checks below always get a string.
		var displayUrl = tab?.displayUrl
		if (displayUrl.isNullOrEmpty()) displayUrl = AppUtils.defaultUrl
		val page = ViewUtils.findPageByUrl(displayUrl)
		// MenuItem2 takes icon, title, disabled flag and action code, plus a darkSwitch flag on
		// the toggles; the action code is what performAction later receives.
		menuItems.add(MenuItem2(R.drawable.menu_fav, R.string.bookmarks_history, false, 1))
		// The label offers the mode the tab is not in: mobile when desktop mode is on, desktop
		// otherwise, including when there is no tab.
		if (tab != null && tab.desktopModeEnabled) {
			menuItems.add(MenuItem2(R.drawable.menu_mobile, R.string.request_mobile, false, 2))
		} else {
			menuItems.add(MenuItem2(R.drawable.menu_desktop, R.string.request_desktop, false, 2))
		}
		menuItems.add(MenuItem2(R.drawable.menu_file, R.string.files, false, 3))
		if (DarkTheme.isNightMode) {
			menuItems.add(MenuItem2(R.drawable.menu_day, R.string.day_mode, false, 4))
		} else {
			menuItems.add(MenuItem2(R.drawable.menu_night, R.string.night_mode, false, 4))
		}
		// A known page with visits offers removal; otherwise "add favorite" is shown but disabled
		// on constant URLs.
		if (page != null && page.hasVisits()) {
			menuItems.add(MenuItem2(R.drawable.menu_removefav, R.string.remove_favorite, false, 5))
		} else {
			menuItems.add(MenuItem2(R.drawable.menu_addfav, R.string.add_favorite, UrlUtils.matchesConstantUrl(displayUrl), 5))
		}
		menuItems.add(MenuItem2(R.drawable.menu_refresh, R.string.refresh, UrlUtils.matchesConstantUrl(displayUrl), 6))
		var key: String? = null
		// A site key is looked up only for URLs without a known prefix; a null tab or an unmatched
		// address leaves key null.
		if (tab != null && !UrlUtils.startsWithKnownPrefix(tab.currentUrl)) {
			key = WebsiteScope.forAddress(tab.currentUrl)?.siteKey
		}
		val siteSettings = if (key != null) siteSettingsFor(key) else null
		// The "on" icon shows when there is no key, no stored settings, or cookies are allowed;
		// the "off" icon only when stored settings have cookiesAllowed false. Night mode is
		// checked before dark-only, so it wins if both hold.
		if (key == null || siteSettings == null || siteSettings.cookiesAllowed) {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_ad_hide_on, R.string.ad_block, false, 8, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_ad_hide_on, R.string.ad_block, false, 8, true)
			} else {
				MenuItem2(R.drawable.menu_ad_hide_on, R.string.ad_block, false, 8, true)
			})
		} else {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_ad_hide_off, R.string.ad_block, false, 8, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_ad_hide_off, R.string.ad_block, false, 8, true)
			} else {
				MenuItem2(R.drawable.menu_ad_hide_off, R.string.ad_block, false, 8, true)
			})
		}
		// The floating-video toggle shows its state through the icon only; the label stays the
		// same.
		if (FullscreenSettings.isVideoFloatingEnabled) {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_video_on, R.string.video_floating, false, 9, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_video_on, R.string.video_floating, false, 9, true)
			} else {
				MenuItem2(R.drawable.menu_video_on, R.string.video_floating, false, 9, true)
			})
		} else {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_video_off, R.string.video_floating, false, 9, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_video_off, R.string.video_floating, false, 9, true)
			} else {
				MenuItem2(R.drawable.menu_video_off, R.string.video_floating, false, 9, true)
			})
		}
		// In fullscreen the icon offers leaving it; otherwise it offers entering it, under the
		// same label.
		if (FullscreenSettings.isFullscreen) {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_quitscreen, R.string.fullscreen, false, 10, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_quitscreen, R.string.fullscreen, false, 10, true)
			} else {
				MenuItem2(R.drawable.menu_quitscreen, R.string.fullscreen, false, 10, true)
			})
		} else {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_fullscreen, R.string.fullscreen, false, 10, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_fullscreen, R.string.fullscreen, false, 10, true)
			} else {
				MenuItem2(R.drawable.menu_fullscreen, R.string.fullscreen, false, 10, true)
			})
		}
		// Level 0 shows the image-off icon with "text only"; level 2 shows the image-on icon with
		// "auto text only"; any other value shows the image-on icon with "text only".
		val imageModeLevel = AppUtils.getInt("noImageModeLevel", 0)
		if (imageModeLevel == 0) {
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_image_off, R.string.text_only, false, 11, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_image_off, R.string.text_only, false, 11, true)
			} else {
				MenuItem2(R.drawable.menu_image_off, R.string.text_only, false, 11, true)
			})
		} else {
			val titleRes = if (imageModeLevel == 2) R.string.auto_text_only else R.string.text_only
			menuItems.add(if (DarkTheme.isNightMode) {
				MenuItem2(R.drawable.night_menu_image_on, titleRes, false, 11, true)
			} else if (DarkTheme.isDarkOnly()) {
				MenuItem2(R.drawable.dark_menu_image_on, titleRes, false, 11, true)
			} else {
				MenuItem2(R.drawable.menu_image_on, titleRes, false, 11, true)
			})
		}
		menuItems.add(MenuItem2(R.drawable.menu_ad_mark, R.string.mark_ad, UrlUtils.matchesConstantUrl(displayUrl), 20))
		val translateDisabled: Boolean
		// On constant URLs translation is always disabled; otherwise it needs a tab session with
		// themeColorEnabled or translatable, so a null tab or session disables it.
		if (UrlUtils.matchesConstantUrl(displayUrl)) {
			translateDisabled = true
		} else {
			val session = tab?.session
			translateDisabled = !(session != null && (session.themeColorEnabled || session.translatable))
		}
		menuItems.add(MenuItem2(R.drawable.menu_translate, R.string.translate, translateDisabled, 12))
		menuItems.add(MenuItem2(R.drawable.menu_webpage_images, R.string.page_images, UrlUtils.matchesConstantUrl(displayUrl), 13))
		// Toolbox is disabled only when both hold: the URL is constant and HostRules has no
		// worker.
		menuItems.add(MenuItem2(R.drawable.menu_toolbox, R.string.toolbox, UrlUtils.matchesConstantUrl(displayUrl) && HostRules.worker == null, 14))
		// With at least one PageGroup stored, the extensions item takes this slot; otherwise a
		// live worker gives "pause refresh", a stopped one "start refresh", and no worker adds
		// nothing, so the list ends with 15 or 16 items.
		if (AppUtils.getDefaultRealm().where(PageGroup::class.java).count() > 0L) {
			menuItems.add(MenuItem2(R.drawable.menu_user_script, R.string.javascript_extensions, false, 15))
		} else {
			val worker = HostRules.worker
			if (worker != null) {
				if (worker.isAlive) {
					menuItems.add(MenuItem2(R.drawable.menu_pause_refresh, R.string.pause_refresh, false, 17))
				} else {
					menuItems.add(MenuItem2(R.drawable.menu_start_refresh, R.string.start_refresh, false, 18))
				}
			}
		}
		// Settings is added last in every case, so it always sits on the final page.
		menuItems.add(MenuItem2(R.drawable.menu_sysset, R.string.setting, false, 16))
	}

	// Drops the views and adapters held by the menu.
	fun resetState() {
		popupWindow = null
		bottomSheet = null
		menuPager?.clearOnPageChangeListeners()
		menuPager?.setAdapter(null)
		menuPager = null
		rootView?.let { rootView -> ViewUtils.clearChildListeners(rootView) }
		rootView = null
	}

	/**
	 * Returns null when there is no context. Otherwise it stacks four rows into one
	 * KeyDismissLayout: a header, the item pager, the page indicator and the bottom bar. Click
	 * listeners get only a WeakReference, so they do not keep the menu alive.
	 */
	fun createView(context: Context?, inBottomSheet: Boolean): KeyDismissLayout? {
		context ?: return null
		val reference = WeakReference(this)
		val keyDismissLayout = KeyDismissLayout(WeakReference(this), AnkoInternals.wrapContextIfNeeded(context, 0))
		val radius = Dimens.dpToPx(18)
		// In a bottom sheet only the top corners are rounded; in a popup ViewUtils rounds the
		// whole background.
		if (inBottomSheet) {
			keyDismissLayout.setBackground(DrawableFactory.createTopRoundedDrawable(ThemeColors.primaryTextColor, radius))
		} else {
			ViewUtils.setRoundedBackground(keyDismissLayout, ThemeColors.primaryTextColor, radius)
		}
		keyDismissLayout.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
		val frameContainer = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(keyDismissLayout), 0))
		val barHeight = Dimens.SIZE_48DP
		val padding = Dimens.SIZE_8DP
		// The shield and more buttons are barHeight plus padding wide, and the title uses the same
		// width as its start and end margins, so it fits between them.
		val linearLayoutDim = barHeight + padding
		// The shield icon follows private mode.
		val shieldIcon = if (PrivateMode.isPrivate) R.drawable.urlbar_shield_private else R.drawable.urlbar_shield
		val shieldButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frameContainer), 0), null, 0)
		shieldButton.isClickable = true
		shieldButton.scaleType = ImageView.ScaleType.CENTER
		shieldButton.setImageResource(shieldIcon)
		ViewUtils.setSelectableBorderlessBackground(shieldButton)
		shieldButton.setOnClickListener(ShieldClickListener(reference))
		shieldButton.setPaddingRelative(Dimens.SIZE_8DP, 0, 0, 0)
		AnkoInternals.addView(frameContainer, shieldButton)
		shieldButton.layoutParams = FrameLayout.LayoutParams(linearLayoutDim, -1)
		// The menu is still strongly reachable from this method, so the block runs and titleView
		// is set.
		reference.get()?.let { browserMenu ->
			val titleText = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frameContainer), 0))
			titleText.setText(R.string.search_or_enter_address)
			titleText.textSize = 15.5f
			ViewUtils.applyTypeface(titleText)
			titleText.ellipsize = TextUtils.TruncateAt.END
			titleText.gravity = 8388627
			titleText.setSingleLine(true)
			titleText.setPaddingRelative(0, 2, padding, 0)
			titleText.setTextColor(ThemeColors.rippleColor)
			ViewUtils.setSelectableBackground(titleText)
			titleText.setOnClickListener(TitleClickListener(reference))
			AnkoInternals.addView(frameContainer, titleText)
			titleText.layoutParams = (FrameLayout.LayoutParams(-1, -1).apply {
				this.marginStart = linearLayoutDim
				this.marginEnd = linearLayoutDim
			})
			// updateMenuTitle writes the page title into this view.
			browserMenu.titleView = titleText
		}
		ViewUtils.addImageButton(frameContainer, R.drawable.menu_more, MoreClickListener(reference)).layoutParams = (FrameLayout.LayoutParams(linearLayoutDim, -1).apply {
			this.gravity = 8388613
		})
		AnkoInternals.addView(keyDismissLayout, frameContainer)
		frameContainer.layoutParams = (LinearLayout.LayoutParams(-1, barHeight))
		// Page changes go to PageChangeHandler through Anko's listener helper, which only has
		// onPageSelected set.
		val tabPagerView = _ViewPager(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(keyDismissLayout), 0))
		tabPagerView.setPadding(padding, 0, padding, 0)
		tabPagerView.setAdapter(MenuPagerAdapter())
		val pageChangeListener = __ViewPager_OnPageChangeListener()
		pageChangeListener.onPageSelected(PageChangeHandler(reference))
		tabPagerView.addOnPageChangeListener(pageChangeListener)
		AnkoInternals.addView(keyDismissLayout, tabPagerView)
		tabPagerView.layoutParams = (LinearLayout.LayoutParams(-1, keyDismissLayout.context.dip(190)))
		// Kept so showMenu can pick the first page and resetState can detach the adapter.
		reference.get()?.menuPager = tabPagerView
		reference.get()?.let { browserMenu2 ->
			val pageCount = tabPagerView.adapter!!.count
			val pageIndicator = PageIndicator(pageCount, AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(keyDismissLayout), 0), false)
			AnkoInternals.addView(keyDismissLayout, pageIndicator)
			pageIndicator.layoutParams = (LinearLayout.LayoutParams(-1, -2).apply {
				this.bottomMargin = Dimens.SIZE_4DP
			})
			browserMenu2.pageIndicator = pageIndicator
		}
		// The bottom bar splits its width into three equal-weight cells: share, back and quit.
		val frameContainer2 = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(keyDismissLayout), 0))
		val baseLinearLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frameContainer2), 0))
		val imageButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(baseLinearLayout), 0))
		imageButton.setOnClickListener(ShareClickListener(reference))
		ViewUtils.setSelectableBorderlessBackground(imageButton)
		imageButton.setImageResource(R.drawable.menu_share)
		imageButton.setColorFilter(ThemeColors.buttonTextColor)
		AnkoInternals.addView(baseLinearLayout, imageButton)
		imageButton.layoutParams = (LinearLayout.LayoutParams(-1, -1).apply {
			this.weight = 1.0f
		})
		val imageButton2 = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(baseLinearLayout), 0))
		// This button dismisses the menu; it gets the back icon only in a bottom sheet.
		imageButton2.setOnClickListener(WeakDismissAndLogClickListener(0, reference))
		ViewUtils.setSelectableBorderlessBackground(imageButton2)
		if (inBottomSheet) imageButton2.setImageResource(R.drawable.menu_back)
		imageButton2.setColorFilter(ThemeColors.buttonTextColor)
		AnkoInternals.addView(baseLinearLayout, imageButton2)
		imageButton2.layoutParams = (LinearLayout.LayoutParams(-1, -1).apply {
			this.weight = 1.0f
		})
		val frameContainer3 = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(baseLinearLayout), 0))
		val imageButton3 = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frameContainer3), 0))
		imageButton3.setOnClickListener(QuitClickListener(0, reference))
		ViewUtils.setSelectableBorderlessBackground(imageButton3)
		imageButton3.setImageResource(R.drawable.menu_quit)
		imageButton3.setColorFilter(ThemeColors.buttonTextColor)
		AnkoInternals.addView(frameContainer3, imageButton3)
		// The quit icon has a fixed width and is centered inside its weighted cell.
		imageButton3.layoutParams = (FrameLayout.LayoutParams(Dimens.SIZE_44DP, -1).apply {
			this.gravity = 17
		})
		AnkoInternals.addView(baseLinearLayout, frameContainer3)
		frameContainer3.layoutParams = (LinearLayout.LayoutParams(-1, -1).apply {
			this.weight = 1.0f
		})
		AnkoInternals.addView(frameContainer2, baseLinearLayout)
		baseLinearLayout.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
		AnkoInternals.addView(keyDismissLayout, frameContainer2)
		frameContainer2.layoutParams = (LinearLayout.LayoutParams(-1, Dimens.mainSizeOffset))
		// rootView is set only after the whole tree has been built and attached.
		AnkoInternals.addView(context, keyDismissLayout)
		rootView = keyDismissLayout
		return keyDismissLayout
	}

	/**
	 * The alternate flag is passed on unchanged. The runner is posted 70 ms later instead of
	 * running inline, so it runs after dismiss has closed the host and cleared the views.
	 */
	fun performAction(action: Int, alternate: Boolean) {
		// Choosing the ad-block item ends a running ad-block tour
		val tourAction: AdBlockTourAction?
		if (action == 8 && BrowserTour.adBlockTourOpened) {
			BrowserTour.adBlockTourOpened = false
			tourAction = AdBlockTourAction
		} else {
			tourAction = null
		}
		val runner = MenuActionRunner(alternate, action, tourAction)
		dismiss()
		Dimens.postDelayed(70L, runner)
	}

	/**
	 * If the ad-block tour was still open, the user closed the menu without choosing the item, so
	 * the flag is cleared and the tour is shown again after 200 ms. Any exception from
	 * unregistering is swallowed, so resetState and the activity updates still run.
	 */
	fun onClosed() {
		if (BrowserTour.adBlockTourOpened) {
			BrowserTour.adBlockTourOpened = false
			Dimens.postDelayed(200L) { BrowserTour.showTour() }
		}
		BrowserTour.readerModeTourOpened = false
		try {
			AppUtils.getAppEventBus().unregister(this)
		} catch (ignored: Exception) {
		}
		resetState()
		val browserActivity = AppUtils.mainActivity
		if (browserActivity != null) {
			// Dropping the activity's reference lets it know no overflow menu is open before it
			// recomputes its offsets.
			browserActivity.overflowMenu = null
		}
		if (browserActivity != null) {
			browserActivity.updateLayoutOffsets()
		}
	}

	/**
	 * Closes both hosts if set, then drops the views; onClosed also calls resetState, which
	 * tolerates being run twice.
	 */
	override fun dismiss() {
		popupWindow?.dismiss()
		bottomSheet?.dismiss()
		resetState()
	}

	// Opens the pager on the page a running tour needs, then listens for title changes.
	fun showMenu() {
		// The dark-mode tour moves to page 1 with animation after 350 ms. The ad-block and ebook
		// tours stay on page 0, where their items sit.
		if (BrowserTour.darkModeTourOpened) {
			Dimens.postDelayed(350L) { menuPager?.setCurrentItem(1, true) }
		} else {
			if (BrowserTour.adBlockTourOpened || BrowserTour.ebookTourOpened) {
				menuPager?.setCurrentItem(0)
			} else {
				val systemUiVisibility = FullscreenSettings.windowFlags
				if (systemUiVisibility != 0) {
					menuPager?.setCurrentItem(systemUiVisibility)
				}
			}
		}
		// A blank FileListener is passed in to fill the title once right away. Registering
		// afterwards lets later FileListener events refresh it.
		updateMenuTitle(FileListener())
		AppUtils.getAppEventBus().register(this)
	}

	@Subscribe
	fun updateMenuTitle(e: FileListener) {
		titleView?.setText(AppUtils.mainActivity?.titleTextView?.text)
	}

	/**
	 * Holds the row views built in onCreateViewHolder so onBindViewHolder can fill them without
	 * lookups.
	 */
	class MenuViewHolder(root: _RelativeLayout, icon: ImageView, text: TextView) : RecyclerView.ViewHolder(root) {
		val itemRoot: RelativeLayout = root
		val icon: ImageView = icon
		val textView: TextView = text
	}

	/**
	 * An inner class so it can read menuItems; 8 items per page in 4 columns gives two rows per
	 * page.
	 */
	inner class MenuPagerAdapter : PagerAdapter() {
		var pageViews: ArrayList<RecyclerView> = ArrayList()
		var itemsPerPage = 8
		var columns = 4

		override fun getCount(): Int {
			// Ceiling division: 15 items give 15/8 = 1 with a remainder, so 2 pages; 16 give
			// exactly 2; an empty list gives 0.
			return if (menuItems.size % itemsPerPage == 0) {
				menuItems.size / itemsPerPage
			} else {
				menuItems.size / itemsPerPage + 1
			}
		}

		/**
		 * Each page is identified by the RecyclerView returned from instantiateItem.
		 */
		override fun isViewFromObject(view: View, obj: Any): Boolean {
			return view == obj
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			val context = container.context
			val recyclerView = _RecyclerView(context)
			recyclerView.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
			recyclerView.layoutManager = GridLayoutManager(context, columns)
			// Slices the page's range, with the end capped at the list size. With 15 items,
			// position 1 takes subList(8, 15), which is 7 items. Copying into a new ArrayList
			// detaches the page from menuItems.
			val subList = ArrayList(menuItems.subList(position * itemsPerPage, if (itemsPerPage * (position + 1) > menuItems.size) menuItems.size else itemsPerPage * (position + 1)))
			val gridAdapter = MenuGridAdapter(subList)
			recyclerView.adapter = gridAdapter
			AnkoInternals.addView(AnkoContextImpl(context, context, false), recyclerView)
			// Each call builds a new RecyclerView and appends it to pageViews.
			pageViews.add(recyclerView)
			container.addView(recyclerView)
			return recyclerView
		}

		override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
			pageViews.get(position).setAdapter(null)
			container.removeView(pageViews.get(position))
		}

		/**
		 * Binds one page's copied items into the grid cells.
		 */
		inner class MenuGridAdapter(list: ArrayList<MenuItem2>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			var items: ArrayList<MenuItem2> = ArrayList()

			init {
				this.items = list
				notifyDataSetChanged()
			}

			override fun getItemCount(): Int {
				return items.size
			}

			override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
				val menuViewHolder = holder as MenuViewHolder
				val menuItem = items.get(position)
				menuViewHolder.icon.imageResource = menuItem.image
				menuViewHolder.textView.setText(menuItem.titleRes)
				// A disabled item is tinted, and its background is removed so it shows no touch
				// feedback. Its click listeners are still attached below.
				if (menuItem.disabled) {
					menuViewHolder.icon.setColorFilter(ThemeColors.tabTextColor)
					menuViewHolder.textView.textColor = ThemeColors.tabTextColor
					menuViewHolder.itemRoot.setBackground(null)
				} else {
					// In any dark theme, items without darkSwitch get a rippleColor tint. The
					// toggles with darkSwitch already chose night or dark drawables in init, so
					// their colors are left as is.
					if (DarkTheme.isDarkAny() && !menuItem.darkSwitch) {
						menuViewHolder.icon.setColorFilter(ThemeColors.rippleColor)
					} else {
						menuViewHolder.icon.clearColorFilter()
					}
					menuViewHolder.textView.textColor = ThemeColors.disabledTextColor
					ViewUtils.setSelectableBorderlessBackground(menuViewHolder.itemRoot)
				}
				// Both listeners get the item and a strong reference to this menu.
				menuViewHolder.itemRoot.setOnClickListener(MenuItemOrInsertClickListener(0, menuItem, this@BrowserMenu))
				menuViewHolder.itemRoot.setOnLongClickListener(MenuItemLongClickListener(this@BrowserMenu, menuItem))
				// Highlight the item a running tour points at
				if (BrowserTour.adBlockTourOpened && menuItem.action == 8) {
					menuViewHolder.textView.textColor = -65536
				} else if (BrowserTour.ebookTourOpened && menuItem.action == 3) {
					menuViewHolder.textView.textColor = -65536
				} else if (BrowserTour.readerModeTourOpened && menuItem.action == 2) {
					menuViewHolder.textView.textColor = -65536
				} else if (BrowserTour.darkModeTourOpened && menuItem.action == 16) {
					menuViewHolder.textView.textColor = -65536
				}
			}

			/**
			 * Each cell has a 48dp-tall icon with an 8dp top margin and, below it, a centered
			 * label of up to two lines with a 33dp minimum height.
			 */
			override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
				val context = parent.context
				val layoutContext = AnkoContext.create(context, parent)
				val itemLayout = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0))
				itemLayout.setLayoutParams(RelativeLayout.LayoutParams(-1, -2))
				val imageView = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(itemLayout), 0))
				imageView.id = R.id.menu_icon
				imageView.scaleType = ImageView.ScaleType.CENTER
				AnkoInternals.addView(itemLayout, imageView)
				imageView.layoutParams = (RelativeLayout.LayoutParams(-1, Dimens.SIZE_48DP).apply {
					this.topMargin = Dimens.SIZE_8DP
					this.addRule(14)
				})
				val textView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(itemLayout), 0))
				textView.gravity = 17
				textView.textSize = 13.0f
				textView.maxLines = 2
				textView.minHeight = Dimens.dpToPx(33)
				AnkoInternals.addView(itemLayout, textView)
				val textParams = RelativeLayout.LayoutParams(-1, -2)
				val iconId = imageView.id
				// Placing the label below the icon needs the icon's id; it is set from
				// R.id.menu_icon above, so this check only throws if that line changes.
				if (iconId == -1) {
					throw AnkoException("Id is not set for $imageView")
				}
				textParams.addRule(3, iconId)
				textParams.addRule(14)
				textView.layoutParams = textParams
				AnkoInternals.addView(layoutContext, itemLayout)
				return MenuViewHolder(itemLayout, imageView, textView)
			}
		}
	}
}
