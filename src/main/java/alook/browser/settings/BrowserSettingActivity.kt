/*
 * Builds the browser's settings screen as a stack of SettingsFragment pages: createRootFragment
 * lists the sections, and each row builds its sub-page only when tapped and pushes it with
 * showFragment. Other screens set the companion's static highlight and open flags before launching
 * this activity. Those flags put red dots on rows, and on the first resume they open one page
 * automatically; onDestroy resets them. The ad-block subscription list is rebuilt in place through
 * buildSubscriptions, both after its own edits and when an AbpUpdateFinishEvent arrives on the
 * event bus registered in onCreate. onActivityResult handles the download-folder pick, the
 * wallpaper pick-then-crop chain and the logo import.
 */
package alook.browser.settings

import adblock.AbpUpdateFinishEvent
import adblock.AdBlockFilters
import adblock.AdBlockManager
import adblock.AutoUpdatePolicy
import adblock.Subscription
import adblock.SubscriptionItem
import adblock.SubscriptionStore
import alook.browser.AppUtils
import alook.browser.AppearanceState
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.FragmentActionClick
import alook.browser.IntEnumUtils
import alook.browser.R
import alook.browser.UserAgentHolder
import alook.browser.UserAgentSettingActivity
import alook.browser.contentUri
import alook.browser.files.activity.MoveFileActivity
import alook.browser.isDisplayed
import alook.browser.setVisible
import alook.browser.showHint
import alook.browser.showProgressHud
import alook.browser.toast
import alook.browser.video.VideoPlayerView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import app.ui.AlertDialogBuilder as AlertBuilder
import app.ui.showTextDialog as showTextDialogIn
import app.ui.showTextEditDialogDefault as showTextEditDialogIn
import app.ui.BottomSheetMenu
import dialogs.alert
import dialogs.confirm
import dialogs.inputDialog
import actions.FolderSiteManager
import org.greenrobot.eventbus.Subscribe
import app.action.AsyncExecutor
import app.home.HomeUtils
import org.jetbrains.anko.internals.AnkoInternals
import logging.Logger
import app.data.PageGroup as UserScript
import app.settings.actions.AccountFragment
import pages.AccountSync
import pages.AdBlockFragment
import pages.AdBlockPlusClick
import pages.AgreementAction
import pages.AppDetailsAction
import app.settings.actions.AskNotTrackToggle
import app.settings.actions.AutoCompleteToggle
import app.settings.actions.AutoPlayNextSetter
import app.settings.actions.AutoPlayToggleSetter
import app.settings.actions.BackForwardTimeSetter
import app.settings.actions.BackgroundPlayToggleSetter
import app.settings.actions.BlockAdsToggle
import app.settings.actions.BrowserPrefs
import app.settings.actions.ClearAccountPasswordSetting
import app.settings.actions.ClearCachesToggleSetter
import app.settings.actions.ClearCookiesSetting
import app.settings.actions.ClearDataAction
import app.settings.actions.ClearHistoryOnExitSetter
import app.settings.actions.ClearHistoryToggleSetter
import app.settings.actions.ClearPrivateTabsExitToggle
import app.settings.actions.ClearSearchHistoryToggleSetter
import app.settings.actions.DarkWebPageListener
import app.settings.actions.DesktopShortcutDialog
import app.settings.actions.DisableClipboardToggle
import app.settings.actions.DisableReaderModeToggle
import app.settings.actions.DisableWebThemeToggle
import pages.DisplayMode
import app.settings.actions.DisplayModeChangeHandler
import pages.DisplayModeStore
import pages.FeedbackAction
import app.settings.actions.ForceFollowRotationSetter
import app.settings.actions.GreenModeToggle
import pages.HomepageStyleChanged
import app.settings.actions.HomepageStyleFragment
import pages.IcpAction
import pages.LongPressAction
import app.settings.actions.LongPressSpeedSetter
import app.settings.actions.MatchHistorySetter
import pages.NavButtonLayoutTask
import app.settings.actions.NightWhiteStatusBarToggle
import app.settings.actions.OpenWeiboAction
import app.settings.actions.PageTurnRateSetter
import app.settings.actions.PageUpDownToggleSetter
import app.settings.actions.PasswordListFragment
import app.settings.actions.PlaybackRateSelectAction
import pages.PrivacyAction
import app.settings.actions.PullDownToShrinkSetting
import app.settings.actions.ReaderModeAutoConvertAction
import app.settings.actions.ReaderModeEnhancedToggle
import app.settings.actions.ReaderModeScrollToggle
import pages.RecordSearchHistoryToggle
import app.settings.actions.RefreshRateSelectAction
import pages.RestoreDisplayDefaults
import app.settings.actions.ScrollByTouchSetting
import app.settings.actions.DoneButtonSetup
import app.settings.actions.ShowHistorySetter
import app.settings.actions.SiteConfigListFragment
import pages.SiteSettingsCloseAction
import pages.SpecialSettingsAction
import app.settings.actions.SwapHomeTabPrefHandler
import app.settings.actions.SwipeUpHomeSetter
import app.settings.actions.TabNavigationToggle
import app.settings.actions.TopTabsPrefHandler
import pages.TourAction
import app.settings.actions.UserScriptFragment
import pages.VersionAction
import app.settings.actions.VersionUpdateAction
import app.settings.actions.VideoAutoPlaySetting
import app.settings.actions.VolumeTurnPageSetting
import search.SearchEngineManager
import app.settings.ActionItem
import app.settings.BottomSheetItem
import app.settings.ButtonItem
import app.settings.LabelItem
import app.settings.SettingsActivity
import app.settings.SettingsFragment
import app.settings.SettingsItem
import app.settings.SwitchItem
import settingsui.ValueItem
import shortcuts.ToolbarItem
import streams.StreamUtils
import update.UpdateChecker
import util.ScreenSize
import util.TimeUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Most page builders here start with clearItems, so they can run again on a page that is already
 * shown. Where they take an update flag, they finish with reloadItems only when that flag is true.
 * A page built before showFragment passes false, because nothing is displayed yet.
 */
class BrowserSettingActivity : SettingsActivity() {

    /**
     * Holds the fragment last passed to attachFragment. refreshSubscriptions and onAbpUpdateFinish
     * act on it only while it is non-null.
     */
    @JvmField
    var settingsFragment: SettingsFragment? = null

    /** The ad-block subscriptions page (AdBlockSettingBinder): it is the one refreshSubscriptions rebuilds. */
    override fun attachFragment(fragment: SettingsFragment) {
        super.attachFragment(fragment)
        // Each attach replaces the stored reference, so later refreshes always rebuild the most
        // recently attached fragment.
        settingsFragment = fragment
        // buildSubscriptions checks fragment.view itself. When the view does not exist yet, the
        // items are only filled, with no reload and no scroll-state restore.
        buildSubscriptions(fragment)
    }

    /**
     * Each row's detail text and red dot are read once, when the root list is built. Sub-pages
     * read their preferences when the row is tapped, so a sub-page always shows current values
     * even if the root's detail is stale. Each addTitle("") inserts an empty group separator
     * between sections.
     */
    override fun createRootFragment(): SettingsFragment {
        val fragment = SettingsFragment()
        fragment.title = Dimens.getStringRes(R.string.setting)
        // The detail shows the on or off string, chosen by AccountSync.isEnabled() at build time.
        fragment.addItem(ActionItem(
            R.string.account_and_sync,
            Dimens.getStringRes(
                if (AccountSync.isEnabled()) {
                    R.string.on
                } else {
                    R.string.off
                }
            ),
            action = {
                val accountFragment = AccountFragment()
                accountFragment.title = Dimens.getStringRes(R.string.account_and_sync)
                this.showFragment(accountFragment)
            }
        ))

        // The red dot shows when a long-press button id is pending highlight (any non-zero value)
        // or the swipe-back flag is set. These are the same conditions under which onResume opens
        // the General page by itself.
        fragment.addItem(ActionItem(
            R.string.general,
            redDot = highlightShortcutButton != 0 || highlightSwipeBack,
            action = {
                showGeneralSettings(this)
            }
        ))

        // The dot combines the theme, dark-mode and web-theme-colour flags. showDisplaySettings
        // uses the same flags for its own row dots.
        fragment.addItem(ActionItem(
            R.string.display_settings,
            redDot = AppearanceState.highlightTheme || highlightDarkMode || highlightWebThemeColor,
            action = {
                showDisplaySettings(this)
            }
        ))

        // The third positional argument is the red-dot flag, as the named redDot in other rows
        // shows. buildDownloadSettings gets false because the new fragment has no view yet, so no
        // reloadItems is needed.
        fragment.addItem(ActionItem(
            R.string.download_settings,
            Dimens.getStringRes(R.string.new_str),
            highlightDownloader,
            action = {
                val downloadFragment = SettingsFragment()
                downloadFragment.title = Dimens.getStringRes(R.string.download_settings)
                this.buildDownloadSettings(downloadFragment, false)
                this.showFragment(downloadFragment)
            }
        ))

        fragment.addTitle("")

        // The red dot comes from highlightAdBlock. On first resume, the same flag makes onResume
        // open this page directly.
        fragment.addItem(ActionItem(
            R.string.ad_block,
            redDot = highlightAdBlock,
            action = {
                showAdBlockSettings(this)
            }
        ))

        // Built inline on each tap. The three switches read their prefs with default false. The
        // page-turn picker passes rateValues and its "%" labels together to PageTurnRateSetter, so
        // each label sits at the same index as its value: the third label, "70%", pairs with 70.
        // The current value comes from pageTurningRate (default 100) and shows as "100%" when
        // unset.
        fragment.addItem(ActionItem(
            R.string.page_options,
            action = {
                val pageFragment = SettingsFragment()
                pageFragment.title = Dimens.getStringRes(R.string.page_options)
                pageFragment.addItem(SwitchItem(
                    R.string.page_up_down,
                    AppUtils.getPrefs().getBoolean("isShowPageUpDown", false),
                    accessory = PageUpDownToggleSetter.INSTANCE
                ))
                pageFragment.addHeader(R.string.show_page_up_down_in_page_when_browsing)
                pageFragment.addTitle("")
                pageFragment.addItem(SwitchItem(
                    R.string.touch_screen_to_turn_page,
                    AppUtils.getPrefs().getBoolean("isScrollPageByTouchPage", false),
                    accessory = ScrollByTouchSetting.INSTANCE
                ))
                pageFragment.addHeader(R.string.touch_the_screen_to_turn_page_hint)
                pageFragment.addTitle("")
                pageFragment.addItem(SwitchItem(
                    R.string.volume_key_to_turn_pages,
                    AppUtils.getPrefs().getBoolean("isVolumeTurnPage", false),
                    accessory = VolumeTurnPageSetting.INSTANCE
                ))
                pageFragment.addTitle("")
                val rateValues = arrayOf(50, 60, 70, 80, 90, 100)
                val rateLabels = rateValues.map { "$it".plus("%") }
                pageFragment.addItem(BottomSheetItem(
                    R.string.percentage_of_page_turning,
                    AppUtils.getInt("pageTurningRate", 100).toString().plus("%"),
                    rateLabels,
                    accessory = PageTurnRateSetter(rateValues, rateLabels)
                ))
                this.showFragment(pageFragment)
            }
        ))

        // The conversion picker is added only when AppUtils.isChinese is true. The disable,
        // enhanced and touch-turn switches follow in every locale, each reading its BrowserPrefs
        // value.
        fragment.addItem(ActionItem(
            R.string.reader_mode,
            action = {
                val readerFragment = SettingsFragment()
                readerFragment.title = Dimens.getStringRes(R.string.reader_mode)
                if (AppUtils.isChinese) {
                    // The option order must follow the raw values of readerModeAutoCovert, because
                    // the current option is looked up by index. Raw 0 shows the none label, and
                    // raw 1 and 2 show the other two entries.
                    val covertOptions = arrayListOf(
                        Dimens.getStringRes(R.string.none),
                        "\u7b80\u4f53\u4e2d\u6587",
                        "\u7e41\u9ad4\u4e2d\u6587"
                    )
                    // A raw value outside 0..2 would throw IndexOutOfBoundsException here, while
                    // the page is being built.
                    val currentOption = covertOptions[IntEnumUtils.raw(BrowserPrefs.readerModeAutoCovert)]
                    // Unlike the other rows, this one passes a literal title string instead of a
                    // resource id. ReaderModeAutoConvertAction gets the same option list that the
                    // sheet shows.
                    readerFragment.addItem(BottomSheetItem(
                        "\u7b80\u7e41\u4f53",
                        currentOption,
                        covertOptions,
                        accessory = ReaderModeAutoConvertAction(covertOptions)
                    ))
                }
                readerFragment.addTitle("")
                readerFragment.addItem(SwitchItem(
                    R.string.disable_reader_mode,
                    BrowserPrefs.disableReaderMode,
                    accessory = DisableReaderModeToggle.INSTANCE
                ))
                readerFragment.addTitle("")
                readerFragment.addItem(SwitchItem(
                    R.string.enhanced_reader_mode,
                    BrowserPrefs.enhancedReaderMode,
                    accessory = ReaderModeEnhancedToggle.INSTANCE
                ))
                readerFragment.addHeader(R.string.enhanced_reader_hint)
                readerFragment.addTitle("")
                readerFragment.addItem(SwitchItem(
                    R.string.touch_screen_to_turn_page,
                    BrowserPrefs.readerTouchTurnPage,
                    accessory = ReaderModeScrollToggle.INSTANCE
                ))
                readerFragment.addHeader(R.string.touch_the_screen_to_turn_page_hint)
                this.showFragment(readerFragment)
            }
        ))

        // The dot combines the video and pull-down-shrink flags. onResume tests the same pair
        // before opening the video page.
        fragment.addItem(ActionItem(
            R.string.video_settings,
            redDot = highlightVideo || highlightPullDownShrink,
            action = {
                showVideoSettings(this)
            }
        ))

        fragment.addTitle("")

        // The red dot here is the "openUserScripts" intent extra. onResume removes that extra
        // after opening the page, but this dot was already fixed when the root list was built.
        fragment.addItem(ActionItem(
            R.string.javascript_extensions,
            Dimens.getStringRes(R.string.new_str),
            intent.getBooleanExtra("openUserScripts", false),
            action = {
                showUserScripts(this)
            }
        ))

        // Before the page shows, the extra nav button is hidden and the right one shown. The extra
        // button's click is wired to FragmentActionClick with this fragment and 2.
        // SiteSettingsCloseAction is set as onResult to handle the page's result.
        fragment.addItem(ActionItem(
            R.string.site_settings,
            Dimens.getStringRes(R.string.new_str),
            action = {
                val siteFragment: SettingsFragment = SiteConfigListFragment()
                siteFragment.title = Dimens.getStringRes(R.string.site_settings)
                siteFragment.onResult = SiteSettingsCloseAction(this)
                this.navExtraButton().setVisible(false)
                this.navRightButton().setVisible(true)
                this.navExtraButton().setOnClickListener(FragmentActionClick(siteFragment, 2))
                this.showFragment(siteFragment)
            }
        ))

        fragment.addTitle("")

        // Here the detail slot shows the wallpaper string, not a state. The dot combines the
        // home-search and logo flags. buildHomepageSettings gets false because the page is not
        // shown yet.
        fragment.addItem(ActionItem(
            R.string.homepage_settings,
            Dimens.getStringRes(R.string.wallpaper),
            highlightHomeSearch || highlightLogo,
            action = {
                val homepageFragment = SettingsFragment()
                homepageFragment.title = Dimens.getStringRes(R.string.homepage_settings)
                this.buildHomepageSettings(homepageFragment, false)
                this.showFragment(homepageFragment)
            }
        ))

        // buildSearchEngines fills the page before it is pushed. The red dot comes from
        // highlightSearchEngines, which onResume also checks.
        fragment.addItem(ActionItem(
            R.string.search_engines,
            redDot = highlightSearchEngines,
            action = {
                val searchFragment = SettingsFragment()
                searchFragment.title = Dimens.getStringRes(R.string.search_engines)
                this.buildSearchEngines(searchFragment)
                this.showFragment(searchFragment)
            }
        ))

        // All switches read through getBoolean2 with their own defaults. "Show history on search
        // start" defaults to the opposite of minimalToolbar: true with the normal toolbar, false
        // with the minimal one.
        fragment.addItem(ActionItem(
            R.string.privacy_settings,
            action = {
                val privacyFragment = SettingsFragment()
                privacyFragment.title = Dimens.getStringRes(R.string.privacy_settings)
                privacyFragment.addItem(SwitchItem(
                    R.string.record_search_history,
                    AppUtils.getBoolean2("isRecordSearchHistory", true),
                    accessory = RecordSearchHistoryToggle.INSTANCE
                ))
                privacyFragment.addTitle("")
                privacyFragment.addItem(SwitchItem(
                    R.string.show_history_on_search_start,
                    AppUtils.getBoolean2("isShowHistoryOnSearchStart", !BrowserPrefs.minimalToolbar),
                    accessory = ShowHistorySetter.INSTANCE
                ))
                privacyFragment.addItem(SwitchItem(
                    R.string.match_history_when_searching,
                    AppUtils.getBoolean2("isMatchHistoryWhenSearch", true),
                    accessory = MatchHistorySetter.INSTANCE
                ))
                privacyFragment.addTitle("")
                privacyFragment.addItem(SwitchItem(
                    R.string.clear_private_tabs_on_exit,
                    AppUtils.getBoolean2("isClearPrivateTabsExit", false),
                    accessory = ClearPrivateTabsExitToggle.INSTANCE
                ))
                privacyFragment.addTitle("")
                privacyFragment.addItem(SwitchItem(
                    R.string.do_not_track,
                    BrowserPrefs.doNotTrack,
                    accessory = AskNotTrackToggle.INSTANCE
                ))
                this.showFragment(privacyFragment)
            }
        ))

        // The only red-dot source is highlightSwipeUpHome, which also marks the swipe-up switch
        // inside showCustomSettings.
        fragment.addItem(ActionItem(
            R.string.custom_settings,
            redDot = highlightSwipeUpHome,
            action = {
                showCustomSettings(this)
            }
        ))

        fragment.addTitle("")

        // PasswordListFragment is used as a SettingsFragment and only gets its title here.
        // onResume opens the same page when the "openPasswordManager" extra is present.
        fragment.addItem(ActionItem(
            R.string.password,
            action = {
                val passwordFragment: SettingsFragment = PasswordListFragment()
                passwordFragment.title = Dimens.getStringRes(R.string.password)
                this.showFragment(passwordFragment)
            }
        ))

        fragment.addItem(ActionItem(
            R.string.clear_data,
            action = {
                showClearData(this)
            }
        ))

        // Tour, details, feedback and version rows appear in every build. The China-build rows are
        // added only when isChinaBuild is true. The update row appears only when
        // UpdateChecker.newVersion is non-null, and it always carries a red dot.
        fragment.addItem(ActionItem(
            R.string.about,
            action = {
                val aboutFragment = SettingsFragment()
                aboutFragment.title = Dimens.getStringRes(R.string.about)
                aboutFragment.addItem(ActionItem(
                    R.string.tour,
                    Dimens.getStringRes(R.string.new_str),
                    action = TourAction(this)
                ))
                aboutFragment.addItem(ActionItem(
                    R.string.app_details,
                    action = AppDetailsAction(this)
                ))
                if (AppUtils.isChinaBuild) {
                    // Three separate isChinaBuild blocks keep this order: a blank group with
                    // agreement and privacy, then the follow-us group, then, after the shared
                    // blank title, the registration row.
                    aboutFragment.addTitle("")
                    aboutFragment.addItem(ActionItem(
                        R.string.agreement,
                        action = AgreementAction(this)
                    ))
                    aboutFragment.addItem(ActionItem(
                        R.string.privacy,
                        action = PrivacyAction(this)
                    ))
                }
                if (AppUtils.isChinaBuild) {
                    aboutFragment.addTitle(R.string.follow_us)
                    aboutFragment.addItem(ActionItem(
                        R.string.weibo,
                        action = OpenWeiboAction(this)
                    ))
                }
                aboutFragment.addTitle("")
                if (AppUtils.isChinaBuild) {
                    // The title and detail are fixed literal strings rather than resources.
                    // IcpAction handles the tap.
                    aboutFragment.addItem(ActionItem(
                        "\u5907\u6848\u53f7",
                        "\u5180ICP\u59070000000000\u53f7-1A",
                        action = IcpAction(this)
                    ))
                }
                val version = AppUtils.versionName()
                aboutFragment.addItem(ActionItem(
                    R.string.feedback,
                    "feedback@mail.example",
                    action = FeedbackAction(this, version)
                ))
                aboutFragment.addItem(LabelItem(R.string.version, version, VersionAction(this, version)))
                if (UpdateChecker.newVersion != null) {
                    // The new version string fills the detail slot, and the literal true is the
                    // red-dot flag.
                    aboutFragment.addItem(ActionItem(
                        R.string.version_update,
                        UpdateChecker.newVersion,
                        true,
                        action = VersionUpdateAction(this)
                    ))
                }
                aboutFragment.addHeader("\u00a9 2026 Example Corp")
                this.showFragment(aboutFragment)
            }
        ))

        // A trailing empty header closes the last group of the root list.
        fragment.addHeader("")
        return fragment
    }

    /**
     * Every resume after the first only refreshes the General page, if it is on top. It is rebuilt
     * and reloaded so values changed elsewhere show up, such as the default-browser switch after
     * the system settings screen was visited from it.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            // Takes the last SettingsFragment in the manager's list. When there is none, the
            // method returns without changes.
            val fragment = supportFragmentManager.fragments.reversed()
                .firstOrNull { it is SettingsFragment } as SettingsFragment? ?: return
            // Pages are identified by their title string. This works only while no other page uses
            // the General title.
            if (fragment.title == Dimens.getStringRes(R.string.general)) {
                this.buildGeneralSettings(fragment)
                fragment.reloadItems()
            }
            return
        }
        // On first resume only, and after a 300 ms delay, at most one page opens: the one for the
        // first true condition in this chain. If both highlightAdBlock and highlightSwipeBack are
        // set, only the ad-block page opens, because its branch comes first.
        Dimens.postDelayed2(300L) {
            if (highlightHomeSearch || highlightLogo) {
                val optionsFragment = SettingsFragment()
                optionsFragment.title = Dimens.getStringRes(R.string.homepage_settings)
                this.buildHomepageSettings(optionsFragment, false)
                this.showFragment(optionsFragment)
            } else if (openClearData) {
                showClearData(this)
            } else if (highlightShortcutButton != 0) {
                // General is pushed first and the long-press page on top of it, so backing out of
                // the shortcuts lands on General.
                showGeneralSettings(this)
                showLongPressShortcuts(this)
            } else if (AppearanceState.highlightTheme || highlightDarkMode || highlightWebThemeColor) {
                showDisplaySettings(this)
            } else if (highlightVideo || highlightPullDownShrink) {
                showVideoSettings(this)
            } else if (highlightSearchEngines) {
                val optionsFragment = SettingsFragment()
                optionsFragment.title = Dimens.getStringRes(R.string.search_engines)
                this.buildSearchEngines(optionsFragment)
                this.showFragment(optionsFragment)
            } else if (highlightAdBlock) {
                showAdBlockSettings(this)
            } else if (highlightSwipeBack) {
                showGeneralSettings(this)
            } else if (this.intent.getBooleanExtra("openUserScripts", false)) {
                this.intent.removeExtra("openUserScripts")
                showUserScripts(this)
            } else if (highlightSwipeUpHome) {
                showCustomSettings(this)
            } else if (highlightDownloader) {
                val optionsFragment = SettingsFragment()
                optionsFragment.title = Dimens.getStringRes(R.string.download_settings)
                this.buildDownloadSettings(optionsFragment, false)
                this.showFragment(optionsFragment)
            } else if (this.intent.getBooleanExtra("openPasswordManager", false)) {
                this.intent.removeExtra("openPasswordManager")
                val passwordFragment: SettingsFragment = PasswordListFragment()
                passwordFragment.title = Dimens.getStringRes(R.string.password)
                this.showFragment(passwordFragment)
            } else if (this.intent.getBooleanExtra("openClearData", false)) {
                this.intent.removeExtra("openClearData")
                showClearData(this)
            }
        }
    }

    /**
     * Decides the default-browser state by resolving a VIEW intent for a web URL and comparing the
     * resolved package with this app's own package. If another app or a chooser resolves instead,
     * the result is false. Any exception during the check is printed and also counts as false.
     */
    fun buildGeneralSettings(fragment: SettingsFragment) {
        fragment.clearItems()
        var isDefault: Boolean
        try {
            val intent = Intent("android.intent.action.VIEW", Uri.parse("http://example.com"))
            val resolveInfo = this.packageManager.resolveActivity(intent, 65536)
            val current = resolveInfo?.activityInfo?.packageName
            isDefault = current == this.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            isDefault = false
        }

        // The switch does not store anything. Its handler only opens the system default-apps
        // screen, so the shown state changes only when onResume rebuilds this page.
        fragment.addItem(SwitchItem(
            R.string.preference_default_browser,
            isDefault,
            accessory = {
                try {
                    // If no activity handles this action, startActivity throws. The catch then
                    // tries the older preferred-settings action, checked with resolveActivity
                    // first. When that does not resolve either, a confirm dialog with
                    // OpenDefaultAppsHint is shown.
                    this.startActivity(Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"))
                } catch (e: Exception) {
                    val intent = Intent("com.android.settings.PREFERRED_SETTINGS")
                    intent.addFlags(268468224)
                    if (this.packageManager.resolveActivity(intent, 0) != null) {
                        this.startActivity(intent)
                    } else {
                        this.confirm(
                            R.string.device_do_not_support_jump_to_default_app_settings_hint,
                            R.string.hint,
                            OpenDefaultAppsHint(this)
                        )
                    }
                }
            }
        ))

        fragment.addTitle("")
        // Defaults to true when "isReopenAfterLaunch" was never written.
        fragment.addItem(SwitchItem(
            R.string.reopen_tabs_on_startup,
            AppUtils.getPrefs().getBoolean("isReopenAfterLaunch", true),
            accessory = ReopenAfterLaunchSetting.INSTANCE
        ))
        // The red dot stays while highlightShortcutButton is non-zero. onDestroy or
        // openPendingPage change that value.
        fragment.addItem(ActionItem(
            R.string.long_press_shortcuts,
            Dimens.getStringRes(R.string.new_str),
            highlightShortcutButton != 0,
            action = {
                showLongPressShortcuts(this)
            }
        ))

        fragment.addTitle("")
        fragment.addItem(SwitchItem(
            R.string.pull_to_refresh,
            AppUtils.getPrefs().getBoolean("isPullToRefresh", true),
            accessory = PullToRefreshSetting.INSTANCE
        ))

        // Reads the current value from BrowserPrefs.swipeBackAnywhere, not from a raw pref key.
        // The dot comes from highlightSwipeBack.
        fragment.addItem(SwitchItem(
            R.string.swipe_back_anywhere,
            BrowserPrefs.swipeBackAnywhere,
            redDot = highlightSwipeBack,
            accessory = SwipeBackSetting.INSTANCE
        ))
        fragment.addTitle("")
        // Values and labels share indexes for WebFontSizeSelected. The detail formats whatever is
        // stored, default 100. A stored 105, which is not in the list, would still show as "105%".
        val fontValues = arrayOf(30, 50, 70, 80, 90, 100, 110, 115, 120, 125, 135, 150, 200)
        val fontDesc = fontValues.map { "$it".plus("%") }
        fragment.addItem(BottomSheetItem(
            R.string.font,
            AppUtils.getInt("webPageFontSize", 100)
                .toString()
                .plus("%"),
            fontDesc,
            accessory = WebFontSizeSelected(fontValues, fontDesc)
        ))
        fragment.addTitle("")
        // Opens a separate activity with no extras. Its changes are not reflected on this page.
        fragment.addItem(ActionItem(
            R.string.user_agent_settings,
            action = {
                this.startActivity(AnkoInternals.createIntent(this, UserAgentSettingActivity::class.java, arrayOf()))
            }
        ))
    }

    /**
     * Option labels are built from the LongPressAction whose value runs from -1 to size-2, so
     * option index i stands for value i-1. With five actions that is -1..3, and the first option
     * is value -1. The !! throws if any value in that range has no action.
     */
    fun buildLongPressShortcuts(fragment: SettingsFragment) {
        fragment.clearItems()
        val options = ArrayList<String>()
        for (value in -1 until LongPressAction.values().size - 1) {
            val action = LongPressAction.values().firstOrNull { it.value == value }!!
            options.add(Dimens.getStringRes(action.titleRes()))
        }
        // With the minimal toolbar only ids 2..5 get rows (four rows); otherwise ids 1..7 get rows
        // (seven rows).
        val availableButtonIds = if (BrowserPrefs.minimalToolbar) {
            intArrayOf(2, 3, 4, 5)
        } else {
            intArrayOf(1, 2, 3, 4, 5, 6, 7)
        }

        for (id in availableButtonIds) {
            fragment.addTitle("")
            // Titles and icons are chosen by IntEnumUtils.raw(id), not by id itself. Any raw value
            // outside 0..6 throws NoWhenBranchMatchedException. For raw 1 the minimal toolbar
            // shows the back title and icon instead of forward.
            val title = when (IntEnumUtils.raw(id)) {
                0 -> R.string.back_button
                1 -> if (BrowserPrefs.minimalToolbar) {
                    R.string.back_button
                } else {
                    R.string.forward_button
                }
                2 -> R.string.menu_button
                3 -> R.string.tab_switch_button
                4 -> R.string.homepage
                5 -> R.string.refresh
                6 -> R.string.certificate_button
                else -> throw NoWhenBranchMatchedException()
            }
            // The detail is the title of the action currently bound to this button, looked up
            // through ToolbarItem.forButton.
            val currentValue = Dimens.getStringRes(ToolbarItem.forButton(id).titleRes())
            val drawable = when (IntEnumUtils.raw(id)) {
                0 -> R.drawable.bottom_back
                1 -> if (BrowserPrefs.minimalToolbar) {
                    R.drawable.bottom_back
                } else {
                    R.drawable.bottom_forward
                }
                2 -> R.drawable.bottom_menu
                3 -> R.drawable.bottom_tab_icon
                4 -> R.drawable.bottom_home
                5 -> R.drawable.bottom_refresh
                6 -> R.drawable.urlbar_shield
                else -> throw NoWhenBranchMatchedException()
            }
            // The fifth argument marks the row with a red dot only when its id equals
            // highlightShortcutButton. ToolbarItemClick receives the option list, whose index i
            // maps to action value i-1.
            val item: SettingsItem = BottomSheetItem(
                title,
                currentValue,
                options,
                drawable,
                highlightShortcutButton == id,
                ToolbarItemClick(options, id)
            )
            // Only the row for id 7 gets inAppMode false; every other row gets true.
            item.inAppMode = id != 7
            fragment.addItem(item)
        }
        fragment.addTitle("")
        fragment.addItem(ButtonItem(
            R.string.restore_default,
            {
                // The restore happens only after the confirm dialog. RestoreShortcutsAction gets
                // this fragment so it can rebuild the rows in place.
                this.confirm(R.string.restore_default, null, RestoreShortcutsAction(this, fragment))
            }
        ))
        fragment.addHeader("")
    }

    /**
     * The top picker lists every engine by display name and shows the current default with its
     * icon. SearchEngineSelected gets the activity and this fragment so it can rebuild the page
     * after a change.
     */
    fun buildSearchEngines(fragment: SettingsFragment) {
        fragment.clearItems()
        val currentEngine = SearchEngineManager.defaultEngine()
        val engineNames = SearchEngineManager.engines.map { it.displayName() }
        fragment.addItem(BottomSheetItem(
            R.string.default_search_engine,
            currentEngine.displayName(),
            engineNames,
            currentEngine.iconUrl(),
            accessory = SearchEngineSelected(
                engineNames,
                currentEngine,
                this,
                fragment
            )
        ))
        // Search suggestions default to on when the key was never written.
        val isShowSearchSuggest = AppUtils.getBoolean2("isShowSearchSuggest", true)
        fragment.addItem(SwitchItem(
            R.string.search_suggestions,
            isShowSearchSuggest,
            accessory = SearchSuggestToggle.INSTANCE
        ))
        fragment.addHeader("")
        fragment.addTitle(R.string.quick_search_engines)
        val disabledIds = SearchEngineManager.disabledIds
        val size = SearchEngineManager.engines.size
        // Starts at index 1, so engines[0] never gets a quick-search switch. With one engine or
        // none, no switches are added. Each switch is on unless the engine's id is in disabledIds.
        for (index in 1 until size) {
            val engine = SearchEngineManager.engines[index]
            fragment.addItem(SwitchItem(
                engine.displayName(),
                !disabledIds.contains(engine.id()),
                engine.iconUrl(),
                accessory = EngineEnabledToggle(engine)
            ))
        }
    }

    /**
     * Does nothing until a fragment has been attached. Otherwise it rebuilds that fragment's
     * subscription list in place.
     */
    fun refreshSubscriptions() {
        val fragment = this.settingsFragment
        if (fragment != null) {
            buildSubscriptions(fragment)
        }
    }

    fun buildSubscriptions(fragment: SettingsFragment) {
        // The scroll state is saved before clearItems and restored after reloadItems, so toggling
        // or updating a subscription keeps the list where the user left it. With no view there is
        // nothing to save, and the state stays null.
        val currentState: Parcelable? = if (fragment.view != null) {
            fragment.recyclerView().layoutManager?.onSaveInstanceState()
        } else {
            null
        }
        fragment.clearItems()

        // The option order Off, WifiOnly, AllData is shared by the labels and by
        // AbpUpdatePolicyClick, so a picked label index maps to the policy at the same index.
        val updateItems = listOf(
            AutoUpdatePolicy.Off,
            AutoUpdatePolicy.WifiOnly,
            AutoUpdatePolicy.AllData
        )
        val updateItemStrings = updateItems.map { it.displayName() }

        fragment.addItem(BottomSheetItem(
            R.string.abp_autoupdate,
            AdBlockManager.autoUpdatePolicy().displayName(),
            updateItemStrings,
            accessory = AbpUpdatePolicyClick(
                updateItems,
                updateItemStrings
            )
        ))

        // Reading the lazy's value creates the store on first use. The cast throws if the lazy
        // holds anything else.
        val subscriptions = (AdBlockManager.storeLazy.value as SubscriptionStore).getSubscriptions()

        fragment.addTitle(R.string.abp_custom_subscriptions)

        fragment.addItem(ActionItem(
            R.string.abp_add_subscription,
            action = {
                this.showAddSubscriptionDialog("", "")
            }
        ))

        // Custom subscriptions follow the add row in store order. Official ones are sorted with
        // ItemComparator under their own title.
        val customSubscriptions = subscriptions.filter { it.custom }
        for (subscription in customSubscriptions) {
            fragment.addItem(subscriptionItem(subscription))
        }
        fragment.addHeader(R.string.abp_subscription_actions_hint)

        fragment.addTitle(R.string.abp_official_subscriptions)

        val officialSubscriptions = subscriptions.filter { !it.custom }
        for (subscription in officialSubscriptions.sortedWith(ItemComparator())) {
            fragment.addItem(subscriptionItem(subscription))
        }
        fragment.addHeader("")

        if (fragment.view != null) {
            fragment.reloadItems()
            fragment.recyclerView().layoutManager?.onRestoreInstanceState(currentState)
        }
    }

    fun updateSubscriptions(subscriptionIds: List<String>) {
        // The checks run in this order: an update already running shows a toast, and an empty id
        // list shows a hint. Either way, nothing starts.
        if (AdBlockManager.isUpdating) {
            this.toast(R.string.updating___)
            return
        }
        if (subscriptionIds.isEmpty()) {
            this.showHint(R.string.no_subscription_rules)
            return
        }
        // The HUD cannot be cancelled, and the right nav button reads as updating.
        // onAbpUpdateFinish sets the button back to the update text when the event arrives.
        val progress = this.showProgressHud(4, R.string.updating___)
        progress.setCancellable(false)
        this.navRightButton().setText(R.string.updating___)
        AsyncExecutor.execute(this, AsyncEngineUpdate(subscriptionIds, this, progress))
    }

    fun subscriptionItem(subscription: Subscription): SubscriptionItem {
        // A disabled subscription gets an empty detail. An enabled one shows its last update date
        // when the time is above 0, otherwise the bundled-rules label when bundled rules exist,
        // otherwise the needs-update label. An enabled subscription that was never downloaded but
        // has bundled rules therefore shows the bundled label.
        val detail = if (!subscription.enabled) {
            ""
        } else {
            val lastUpdate = AdBlockManager.ruleStore().lastUpdateTime(subscription.id)
            if (lastUpdate > 0L) {
                Dimens.getStringRes(R.string.abp_lastupdate) + TimeUtils.formatDate(lastUpdate)
            } else if (AdBlockManager.ruleStore().hasBundledRules(subscription.id)) {
                Dimens.getStringRes(R.string.abp_bundled_rules)
            } else {
                Dimens.getStringRes(R.string.need_to_be_updated_to_work)
            }
        }
        // One copy action is shared by the item's own copy callback and the menu's copy entry.
        val copyUrl: () -> Unit = SubscriptionCopyAction(subscription, this)
        return SubscriptionItem(
            subscription,
            detail,
            SubscriptionSwitch(subscription, this),
            copyUrl
        ) { anchor: View ->
            val bottomSheet = BottomSheetMenu()
            // The menu keeps the anchor view and the activity only through weak references, so
            // holding the menu does not keep them reachable.
            bottomSheet.anchor = WeakReference(anchor)
            bottomSheet.activity = WeakReference(this@BrowserSettingActivity)
            val name = subscription.name
            val url = subscription.url
            // The title and message are set only when the subscription's name or URL is non-empty.
            // Otherwise the menu keeps its own defaults.
            if (!name.isNullOrEmpty()) {
                bottomSheet.title = name
            }
            if (!url.isNullOrEmpty()) {
                bottomSheet.message = url
            }
            bottomSheet.addItem(
                R.string.update,
                action = SubscriptionUpdateCallback(subscription, this@BrowserSettingActivity)
            )
            bottomSheet.addItem(
                R.string.copy_url,
                action = CopyUrlMenuAction(copyUrl)
            )
            // Only custom subscriptions get a delete entry. Official ones can only be updated or
            // have their URL copied.
            if (subscription.custom) {
                bottomSheet.addItem(
                    R.string.delete,
                    true,
                    action = SubscriptionDeleteAction(subscription, this@BrowserSettingActivity)
                )
            }
            bottomSheet.show()
        }
    }

    /**
     * name and url prefill the two fields. RetryAddSubscription calls this again through
     * addSubscription with the rejected input, so the user can correct it. New subscriptions are
     * refused while an update runs.
     */
    fun showAddSubscriptionDialog(name: String, url: String) {
        if (AdBlockManager.isUpdating) {
            this.showHint(R.string.updating___)
            return
        }
        this.inputDialog(
            listOf(name, url),
            Dimens.getStringRes(R.string.abp_add_subscription),
            listOf(R.string.name, R.string.url),
            true
        ) { fields ->
            try {
                // On success the list is rebuilt first, so the new row exists, and then an update
                // is started for that one id.
                val subscription = AdBlockManager.addSubscription(fields[0] as String, fields[1] as String)
                this@BrowserSettingActivity.refreshSubscriptions()
                this@BrowserSettingActivity.updateSubscriptions(listOf(subscription.id))
            } catch (error: IllegalArgumentException) {
                // The error kind comes from the exception message: "name" means an empty name and
                // "duplicate" means the subscription already exists. Any other message, such as a
                // bad scheme, is reported as an invalid URL.
                val messageResId = when (error.message) {
                    "name" -> R.string.name_can_t_be_empty
                    "duplicate" -> R.string.abp_duplicate_subscription
                    else -> R.string.invalid_url
                }
                val alert = AlertBuilder(this@BrowserSettingActivity)
                alert.builder.setMessage(messageResId)
                alert.positiveButton(android.R.string.ok, RetryAddSubscription(this@BrowserSettingActivity, fields))
                // A failure while showing the alert is logged rather than thrown out of the dialog
                // callback.
                try {
                    alert.show()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            } catch (error: IOException) {
                // An IOException from adding is reported only as a save-failed toast, with no
                // retry dialog.
                this@BrowserSettingActivity.toast(R.string.save_failed)
            }
        }
    }

    /**
     * isUpdate decides whether reloadItems runs at the end. Switch handlers on this page call the
     * method again with true, so their dependent rows appear or disappear at once.
     */
    fun buildHomepageSettings(fragment: SettingsFragment, isUpdate: Boolean) {
        fragment.clearItems()
        fragment.addItem(ActionItem(
            R.string.homepage_style,
            Dimens.getStringRes(
                if (BrowserPrefs.isModernHomepage()) {
                    R.string.homepage_style_modern
                } else {
                    R.string.homepage_style_classic
                }
            ),
            action = {
                val activityRef = WeakReference(this)
                val styleFragment = HomepageStyleFragment()
                styleFragment.title = Dimens.getStringRes(R.string.homepage_style)
                styleFragment.onStyleChanged = HomepageStyleChanged(activityRef)
                this.showFragment(styleFragment)
            }
        ))

        fragment.addTitle("")

        val websiteHomepageHolder = WebsiteHomepageHolder(this, fragment)
        // The ref is created before the item because WebsiteHomepageClick needs the row it belongs
        // to. It is filled right after construction, before any tap can happen.
        val homepageItemRef = Ref.ObjectRef<ActionItem>()
        // An empty websiteHomepage shows the none label instead of a blank detail.
        val homepageItem = ActionItem(
            R.string.website_homepage,
            BrowserPrefs.websiteHomepage.ifEmpty { Dimens.getStringRes(R.string.none) },
            action = WebsiteHomepageClick(
                websiteHomepageHolder,
                homepageItemRef,
                this,
                fragment
            )
        )
        homepageItemRef.element = homepageItem
        fragment.addItem(homepageItem)

        // The navigation-page switch exists only in China builds and defaults to on.
        if (AppUtils.isChinaBuild) {
            fragment.addItem(SwitchItem(
                R.string.navigation_page,
                AppUtils.getPrefs().getBoolean("isShowNavigationPage", true),
                accessory = NavigationPageSetting.INSTANCE
            ))
        }

        fragment.addHeader("")

        // Both search-placement switches exist only for the classic homepage. The bottom button
        // defaults to on for phones, and the centered box defaults to on for tablets.
        if (!BrowserPrefs.isModernHomepage()) {
            fragment.addTitle("")
            fragment.addItem(SwitchItem(
                R.string.bottom_search_button,
                AppUtils.getBoolean2("isShowHomeSearchBtn", !AppUtils.isPad),
                redDot = highlightHomeSearch,
                accessory = HomeSearchButtonSetting.INSTANCE
            ))
            fragment.addHeader(R.string.homepage_search_button_hint)
            fragment.addTitle("")
            // The handler stores the new value and reads it back. When the value is on, it clears
            // the bottom-button pref and updates the main activity's search UI, choosing the path
            // by whether its frame container is displayed. The page is then rebuilt with true so
            // the bottom-button switch shows the cleared value.
            fragment.addItem(SwitchItem(
                R.string.centered_search_box,
                AppUtils.getBoolean2("isShowMiddleSearchBar", AppUtils.isPad),
                redDot = highlightHomeSearch,
                accessory = { isChecked: Boolean ->
                    AppUtils.putBoolean("isShowMiddleSearchBar", isChecked)
                    if (AppUtils.getBoolean2("isShowMiddleSearchBar", AppUtils.isPad)) {
                        AppUtils.putBoolean("isShowHomeSearchBtn", false)
                        val mainActivity = AppUtils.mainActivity
                        if (mainActivity != null) {
                            if (mainActivity.frameContainer.isDisplayed()) {
                                mainActivity.updateMiddleSearchBar()
                            } else {
                                mainActivity.homeSearchButton.setVisible(true)
                                mainActivity.updateHomeSearchButton()
                            }
                        }
                    }
                    this@BrowserSettingActivity.buildHomepageSettings(fragment, true)
                }
            ))
            fragment.addHeader(R.string.centered_search_box_hint)
        }

        // Logo rows appear only on phones that use the minimal toolbar or support a logo. Since
        // isPad is already false here, showLogo defaults to true.
        if (!AppUtils.isPad && (BrowserPrefs.minimalToolbar || BrowserPrefs.logoSupported())) {
            fragment.addTitle("Logo")
            fragment.addItem(SwitchItem(
                R.string.show_logo,
                AppUtils.getBoolean2("showLogo", !AppUtils.isPad),
                redDot = highlightLogo,
                accessory = { isChecked: Boolean ->
                    AppUtils.putBoolean("showLogo", isChecked)
                    this@BrowserSettingActivity.buildHomepageSettings(fragment, true)
                    AppUtils.mainActivity?.refreshHomepage(true, true)
                }
            ))
            // Shows on when BrowserPrefs.logoFile() returns a file. The sheet offers
            // ChooseLogoAction and RestoreLogoAction; the restore action gets this fragment so it
            // can rebuild the page.
            fragment.addItem(ActionItem(
                R.string.custom_logo,
                if (BrowserPrefs.logoFile() != null) {
                    Dimens.getStringRes(R.string.on)
                } else {
                    Dimens.getStringRes(R.string.off)
                },
                highlightLogo,
                action = {
                    val bottomSheet = BottomSheetMenu.create(this@BrowserSettingActivity, R.string.custom_logo)
                    bottomSheet.addItem(
                        R.string.choose_an_image,
                        action = ChooseLogoAction(this@BrowserSettingActivity)
                    )
                    bottomSheet.addItem(
                        R.string.restore_default,
                        true,
                        action = RestoreLogoAction(this@BrowserSettingActivity, fragment)
                    )
                    bottomSheet.show()
                }
            ))
        }

        fragment.addTitle(R.string.appearance)

        // Computed once per build. The mask and icon-colour rows below exist only while a
        // wallpaper is set, so the page must be rebuilt after a wallpaper is chosen or cleared;
        // refreshHomepageSettings does this after a crop.
        val hasWallpaper = BrowserPrefs.wallpaper != null
        val wallpaperStatus = if (hasWallpaper) {
            Dimens.getStringRes(R.string.on)
        } else {
            Dimens.getStringRes(R.string.off)
        }
        fragment.addItem(ActionItem(
            R.string.homepage_wallpaper,
            wallpaperStatus,
            action = {
                val bottomSheet = BottomSheetMenu.create(this@BrowserSettingActivity, R.string.homepage_wallpaper)
                bottomSheet.addItem(
                    R.string.choose_an_image,
                    action = ChooseWallpaperAction(this@BrowserSettingActivity)
                )
                bottomSheet.addItem(
                    R.string.restore_default,
                    true,
                    action = RestoreWallpaperAction(this@BrowserSettingActivity, fragment)
                )
                bottomSheet.show()
            }
        ))

        if (hasWallpaper) {
            // Mask alpha steps from 0 to 100% and defaults to 80. Values and labels share indexes
            // for WallpaperMaskChoice.
            val percentages = arrayOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 95, 98, 100)
            val percentageLabels = percentages.map { "$it".plus("%") }
            fragment.addItem(BottomSheetItem(
                R.string.wallpaper_mask_alpha,
                AppUtils.getInt("wallpaperMaskAlpha", 80).toString().plus("%"),
                percentageLabels,
                accessory = WallpaperMaskChoice(
                    percentages,
                    percentageLabels
                )
            ))
            val colorOptions = listOf(
                Dimens.getStringRes(R.string.white),
                Dimens.getStringRes(R.string.black)
            )
            // The detail is white when whiteIconText is true and black otherwise. IconColorChoice
            // gets no list, so it relies on the option order white, then black.
            fragment.addItem(BottomSheetItem(
                R.string.icon_text_color_for_wallpaper,
                if (BrowserPrefs.whiteIconText) {
                    Dimens.getStringRes(R.string.white)
                } else {
                    Dimens.getStringRes(R.string.black)
                },
                colorOptions,
                accessory = IconColorChoice.INSTANCE
            ))
        }

        if (!BrowserPrefs.isModernHomepage()) {
            // Corner radius applies only to the classic homepage. The labels are the bare numbers,
            // paired by index with their values.
            val cornerValues = arrayOf(3, 5, 8, 10, 12, 15, 18, 22, 25, 26, 27, 28, 29, 30)
            val cornerLabels = cornerValues.map { "$it" }
            fragment.addItem(BottomSheetItem(
                R.string.bookmark_corner_radius,
                BrowserPrefs.bookmarkCornerRadius.toString(),
                cornerLabels,
                accessory = CornerRadiusChoice(
                    cornerValues,
                    cornerLabels
                )
            ))
        }

        fragment.addItem(ButtonItem(
            R.string.restore_appearance,
            {
                // The restore happens only after confirmation. RestoreAppearanceAction gets this
                // fragment so it can rebuild the page.
                this.confirm(R.string.restore_appearance, null, RestoreAppearanceAction(this, fragment))
            }
        ))

        if (isUpdate) {
            fragment.reloadItems()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For REQUEST_CODE the activity finishes whatever the result code is. The returned URI,
        // which may be null, goes to the main activity's handleExternalUri.
        if (requestCode == REQUEST_CODE) {
            this.finish()
            AppUtils.mainActivity?.handleExternalUri(false, data?.data)
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The folder chosen in MoveFileActivity is stored as "downloadLocation". The top
            // SettingsFragment is then rebuilt as the download page with update true.
            val fragment = supportFragmentManager.fragments.reversed()
                .firstOrNull { it is SettingsFragment } as SettingsFragment? ?: return
            val folder = data?.getSerializableExtra("folder") as File
            AppUtils.putString("downloadLocation", folder.absolutePath)
            this.buildDownloadSettings(fragment, true)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The first step of the wallpaper chain. The picked image goes to uCrop, which writes
            // the crop to tmp.jpg in the cache directory.
            val uri = data?.data ?: return
            val screenWidth = ScreenSize.width(this)
            // The screen size is read from the default display and cached in ScreenSize.size only
            // when it is missing.
            if (ScreenSize.size == null) {
                val point = Point()
                ScreenSize.size = point
                (getSystemService("window") as WindowManager).defaultDisplay.getSize(point)
            }
            // Non-null here, because the block above fills ScreenSize.size when it is missing.
            val screenHeight = ScreenSize.size!!.y
            val cropUri = File(this.cacheDir, "tmp.jpg").contentUri()
            val intent = Intent()
            val options = Bundle()
            options.putParcelable("com.yalantis.ucrop.InputUri", uri)
            options.putParcelable("com.yalantis.ucrop.OutputUri", cropUri)
            // The aspect ratio is the screen's own width to height, so a 1080×2400 screen crops to
            // 1080:2400.
            options.putFloat("com.yalantis.ucrop.AspectRatioX", screenWidth.toFloat())
            options.putFloat("com.yalantis.ucrop.AspectRatioY", screenHeight.toFloat())
            val formatOptions = Bundle()
            formatOptions.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name)
            options.putAll(formatOptions)
            // The maximum output size is the screen size but never below 10 px on either side; a
            // reported width of 0 becomes 10.
            options.putInt("com.yalantis.ucrop.MaxSizeX", if (screenWidth < 10) 10 else screenWidth)
            options.putInt("com.yalantis.ucrop.MaxSizeY", if (screenHeight < 10) 10 else screenHeight)
            intent.setClass(this, UCropActivity::class.java)
            intent.putExtras(options)
            // The request code uCrop uses for its own crop screen; the branch
            // below handles that result.
            this.startActivityForResult(intent, UCrop.REQUEST_CROP)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && File(this.cacheDir, "tmp.jpg").exists()) {
            // The old wallpaper file is deleted, then the temp crop is renamed into its place and
            // the pref points at it.
            BrowserPrefs.wallpaperFile().delete()
            File(this.cacheDir, "tmp.jpg").renameTo(BrowserPrefs.wallpaperFile())
            BrowserPrefs.wallpaper = BrowserPrefs.wallpaperFile()
            val wallpaperFile = BrowserPrefs.wallpaperFile()
            var bitmap: Bitmap? = null
            try {
                val decodeOptions = BitmapFactory.Options()
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565
                bitmap = BitmapFactory.decodeFile(wallpaperFile.absolutePath, decodeOptions)
            } catch (error: Exception) {
            }
            // A failed decode leaves bitmap null, and that null is still stored as the wallpaper
            // bitmap before the homepage refreshes.
            AppUtils.wallpaperBitmap = bitmap
            AppUtils.mainActivity?.refreshHomepage(true, true)
            this.refreshHomepageSettings()
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data ?: return
            // Keeps only the text after the last '/' of the last path segment:
            // "primary:Pictures/logo.png" gives "logo.png". A null or empty name ends the import
            // before any file changes.
            val fileName = uri.lastPathSegment
                ?.split("/")
                ?.last()
            if (fileName.isNullOrEmpty()) {
                return
            }
            // The old logo is deleted before the new name is stored. logoFile() is then asked
            // again, now with the new name in place.
            BrowserPrefs.logoFile()?.delete()
            AppUtils.putString("logoFileName", fileName)
            try {
                val logoFile = BrowserPrefs.logoFile()
                // If createNewFile reports the file already exists, the import stops without
                // copying.
                if (logoFile != null && !logoFile.createNewFile()) {
                    return
                }
                val target = BrowserPrefs.logoFile() ?: return
                val output = FileOutputStream(target)
                val input = contentResolver.openInputStream(uri) ?: return
                StreamUtils.copy(input, output)
                input.close()
                output.close()
                // The cached logo hash is reset to 0 before the homepage refresh.
                HomeUtils.cachedLogoHash = 0
                AppUtils.mainActivity?.refreshHomepage(true, true)
                this.refreshHomepageSettings()
            } catch (error: Exception) {
                // Any exception during the copy is shown as an alert with its localized message.
                this.alert(error.localizedMessage, null, AlertOkDialog.INSTANCE)
            }
        }
    }

    /**
     * Rebuilds only when the top SettingsFragment carries the homepage-settings title. Called
     * after a wallpaper crop and after a logo import.
     */
    fun refreshHomepageSettings() {
        val fragment = supportFragmentManager.fragments.reversed()
            .firstOrNull { it is SettingsFragment } as SettingsFragment? ?: return
        if (fragment.title == Dimens.getStringRes(R.string.homepage_settings)) {
            this.buildHomepageSettings(fragment, true)
        }
    }

    fun buildDownloadSettings(fragment: SettingsFragment, update: Boolean) {
        fragment.clearItems()
        val downloaders = BrowserPrefs.thirdPartyDownloaders()
        // The third-party rows appear only when at least one downloader is known. Each name is
        // element [3] of its entry.
        if (downloaders.isNotEmpty()) {
            val downloaderNames = arrayListOf(getString(R.string.none))
            downloaderNames.addAll(downloaders.map { it[3] })

            fragment.addTitle("")
            // An empty stored default shows the first option, the none label. Otherwise the stored
            // name shows as it is, even if it matches no option.
            val defaultThirdPartyDownloader = if (AppUtils.getString("defaultThirdPartyDownloader", "").isEmpty()) {
                downloaderNames[0]
            } else {
                AppUtils.getString("defaultThirdPartyDownloader", "")
            }
            fragment.addItem(BottomSheetItem(
                R.string.default_third_party_downloader,
                defaultThirdPartyDownloader,
                downloaderNames,
                redDot = highlightDownloader,
                accessory = DefaultDownloaderSelected(downloaderNames)
            ))
            // The video picker's first option is the built-in downloader label. An empty
            // "videoDownloader" shows that label.
            val builtInDownloaderNames = arrayListOf(getString(R.string.built_in_downloader_option))
            builtInDownloaderNames.addAll(downloaders.map { it[3] })
            fragment.addTitle("")
            val videoDownloader = if (AppUtils.getString("videoDownloader", "").isEmpty()) {
                builtInDownloaderNames[0]
            } else {
                AppUtils.getString("videoDownloader", "")
            }
            fragment.addItem(BottomSheetItem(
                R.string.video_downloader,
                videoDownloader,
                builtInDownloaderNames,
                accessory = VideoDownloaderSelected(downloaderNames)
            ))
        }
        fragment.addTitle("")
        // Request code 2 pairs with the folder branch in onActivityResult, which stores the choice
        // and rebuilds this page. The "action" extra 2 is passed to MoveFileActivity.
        fragment.addItem(ActionItem(
            R.string.download_location,
            action = {
                val intent = Intent(this, MoveFileActivity::class.java)
                intent.putExtra("action", 2)
                this.startActivityForResult(intent, 2)
            }
        ))
        // Shows the current path from FolderSiteManager under the location row.
        fragment.addItem(ValueItem(FolderSiteManager.downloadLocation.absolutePath))

        fragment.addTitle(R.string.built_in_downloader)
        // Thread counts run 1–10, then 12, 14 and 16, with a default of 5. Values and labels share
        // indexes for DownloadThreadCountSelected.
        val maxThreadValues = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 16)
        val maxThreadLabels = maxThreadValues.map { "$it" }
        fragment.addItem(BottomSheetItem(
            R.string.download_thread_count,
            AppUtils.getInt("downloadThreadCount", 5).toString(),
            maxThreadLabels,
            accessory = DownloadThreadCountSelected(
                maxThreadValues,
                maxThreadLabels
            )
        ))

        fragment.addTitle("")
        fragment.addItem(ButtonItem(
            R.string.restore_default,
            {
                // The restore happens only after confirmation. RestoreDownloadDefaults gets this
                // fragment so it can rebuild the page.
                this.confirm(R.string.restore_default, null, RestoreDownloadDefaults(this, fragment))
            }
        ))
        if (update) {
            fragment.reloadItems()
        }
    }

    /**
     * Called by the event bus this activity registers with in onCreate. The nav button's text
     * resets only when a subscriptions fragment is attached, but the refresh is attempted either
     * way; it does nothing without a fragment.
     */
    @Subscribe
    fun onAbpUpdateFinish(event: AbpUpdateFinishEvent) {
        if (this.settingsFragment != null) {
            this.navRightButton().setText(R.string.update)
        }
        refreshSubscriptions()
    }

    /**
     * Clears every highlight and open flag, plus openedFromMenu, isBrowseSettingsRedirected and
     * refreshRequested, so the next launch starts with no red dots and no auto-opened page.
     * Unregistering here pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        highlightShortcutButton = 0
        highlightHomeSearch = false
        openClearData = false
        AppearanceState.highlightTheme = false
        highlightDarkMode = false
        highlightVideo = false
        highlightSearchEngines = false
        highlightAdBlock = false
        highlightSwipeBack = false
        highlightPullDownShrink = false
        highlightSwipeUpHome = false
        highlightDownloader = false
        highlightWebThemeColor = false
        highlightLogo = false
        openedFromMenu = false
        isBrowseSettingsRedirected = false
        refreshRequested = false
        AppUtils.eventBus().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.eventBus().register(this)
        // refreshRequested becomes openClearData before the first resume, so onResume's chain
        // opens the clear-data page, unless the homepage flags, checked earlier, are set.
        if (refreshRequested) openClearData = true
    }

    // The pages and actions under the names the rows' callbacks call them by.
    fun reloadList() = refreshSubscriptions()
    /**
     * Rebuilds the search-engine page's rows in the given fragment.
     */
    fun reloadSettings(fragment: SettingsFragment) = buildSearchEngines(fragment)
    /** After the ad-block rules are rebuilt: the subscriptions page shows their new state. */
    fun reloadSettings() = refreshSubscriptions()
    /**
     * Rebuilds the homepage page. update chooses whether reloadItems runs.
     */
    fun reloadThemeSettings(fragment: SettingsFragment, update: Boolean) = buildHomepageSettings(fragment, update)
    /**
     * Rebuilds the download page. update chooses whether reloadItems runs.
     */
    fun reloadDownloadSettings(fragment: SettingsFragment, update: Boolean) = buildDownloadSettings(fragment, update)
    /**
     * Rebuilds the long-press shortcut rows in the given fragment.
     */
    fun reloadGestureSettings(fragment: SettingsFragment) = buildLongPressShortcuts(fragment)
    fun addSubscription(name: String, url: String) = showAddSubscriptionDialog(name, url)
    /** The subscription list's Update button: fetches the given (enabled) subscriptions again. */
    fun showFilterSubscriptions(subscriptionIds: List<String>) = updateSubscriptions(subscriptionIds)

    /** The feedback mail's subject: the version and the device summary. */
    fun buildFeedbackSubject(version: String, newline: Boolean) = deviceInfo(this, version, newline)

    /** The browser's window takes the chosen screen refresh rate at once. */
    fun applyRefreshRate() = AppUtils.mainActivity?.setPreferredRefreshRate()

    /**
     * The inner lambda runs with the dialog builder as its receiver and hands that builder to
     * alertBuilderAction.
     */
    fun showTextDialog(text: String, title: String, alertBuilderAction: (AlertBuilder) -> Unit) =
        showTextDialogIn(this, text, title) { alertBuilderAction(this) }

    /**
     * Passes 0 as the fifth argument, between the hint id and the completion callback.
     */
    fun showTextEditDialogDefault(text: String, titleId: Int, hintId: Int, completeAction: (String) -> Unit) =
        showTextEditDialogIn(this, text, titleId, hintId, 0, completeAction)

    /**
     * Static state, shared by every instance of this activity and by the screens that set it
     * before launching.
     */
    companion object {
        // The hints that open the settings name the page to open (and mark) under these names.
        /** The request of the screen whose result the main screen takes over (1011). */
        const val REQUEST_CODE = 1011
        @JvmField
        var openedFromMenu = false
        /** Set by the home page's long-press on its settings entry. */
        @JvmField
        var isBrowseSettingsRedirected = false
        /** From the search page's "clear history": opens the clear data page. */
        @JvmField
        var refreshRequested = false
        /** A button whose long-press action was just set (5: home page): its page opens marked. */
        @JvmField
        var pendingPage = 0
        // Each of these delegated properties reads and writes the named highlight field directly,
        // so assigning one is the same as assigning that field.
        var longPressMode: Int by ::highlightShortcutButton
        var J: Boolean by ::highlightSwipeBack
        var F: Boolean by ::highlightDarkMode
        var hintShown: Boolean by ::highlightHomeSearch
        var highlightShrink: Boolean by ::highlightPullDownShrink
        var fromSwipeUpHomeHint: Boolean by ::highlightSwipeUpHome
        var defaultBrowserAccepted: Boolean by ::highlightDownloader
        // Java-callable setters for the same highlight fields, each a plain assignment.
        @JvmStatic fun setSwipeBackEnabled(value: Boolean) { highlightSwipeBack = value }
        @JvmStatic fun setDarkModeEnabled(value: Boolean) { highlightDarkMode = value }
        @JvmStatic fun setShrinkEnabled(value: Boolean) { highlightPullDownShrink = value }
        @JvmStatic fun setThemeColorEnabled(value: Boolean) { highlightWebThemeColor = value }
        @JvmStatic fun setDefaultThirdPartyDownloaderEnabled(value: Boolean) { highlightDownloader = value }

        /** Opens the long-press page with [pendingPage]'s button marked. */
        @JvmStatic
        fun openPendingPage(activity: BrowserSettingActivity) {
            // pendingPage is copied into the highlight and then cleared, so one request marks one
            // button once. A pending 5 puts the red dot on the row whose id is 5.
            highlightShortcutButton = pendingPage
            pendingPage = 0
            showLongPressShortcuts(activity)
        }

        // 0 means no button is marked. Any other value marks the shortcut row with that id and
        // makes the first resume open General and then the long-press page.
        @JvmField
        var highlightShortcutButton: Int = 0

        // Marks both search-placement switches and, with highlightLogo, the root homepage row. On
        // first resume it opens the homepage page first of all.
        @JvmField
        var highlightHomeSearch: Boolean = false

        // When true, the first resume opens the clear-data page. onCreate also sets it from
        // refreshRequested.
        @JvmField
        var openClearData: Boolean = false

        @JvmField
        var highlightDarkMode: Boolean = false

        @JvmField
        var highlightVideo: Boolean = false

        @JvmField
        var highlightSearchEngines: Boolean = false

        @JvmField
        var highlightAdBlock: Boolean = false

        @JvmField
        var highlightSwipeBack: Boolean = false

        @JvmField
        var highlightPullDownShrink: Boolean = false

        @JvmField
        var highlightSwipeUpHome: Boolean = false

        // Marks the download row and the default-downloader picker. It comes near the end of
        // onResume's chain.
        @JvmField
        var highlightDownloader: Boolean = false

        @JvmField
        var highlightWebThemeColor: Boolean = false

        // Marks the logo switch and the custom-logo row, and shares the homepage auto-open with
        // highlightHomeSearch.
        @JvmField
        var highlightLogo: Boolean = false

        @JvmStatic
        fun deviceInfo(
            settingsActivity: BrowserSettingActivity,
            version: String,
            newline: Boolean
        ): String {
            // Lines: app name with version, brand, model, Android release, language, enabled
            // subscriptions joined by ";", the stored script count, and the UA only when
            // non-empty.
            val lines = ArrayList<String>()
            lines.add(Dimens.getStringRes(R.string.app_name) + ": " + version)
            lines.add("Brand: " + Build.BRAND)
            lines.add("Model: " + Build.MODEL)
            lines.add("Android: " + Build.VERSION.RELEASE)
            lines.add("Lan: " + Locale.getDefault().language)
            lines.add("Adblock: " + AdBlockFilters.enabledSubscriptions().joinToString(";"))
            lines.add("JS: " + AppUtils.database().where(UserScript::class.java).count())
            val userAgent = UserAgentHolder.userAgent
            if (!userAgent.isNullOrEmpty()) {
                lines.add("UA: $userAgent")
            }
            // With newline false, the lines join with " : ", so "a" and "b" become "a : b". With
            // newline true, each line stays on its own row.
            return lines.joinToString(if (newline) "\n" else " : ")
        }

        @JvmStatic
        fun showAdBlockSettings(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = AdBlockFragment()
            settingsFragment.title = Dimens.getStringRes(R.string.ad_block)
            // Same pattern as the website-homepage row: the ref is filled right after construction
            // so AdBlockPlusClick can update its own row. The detail is on when any subscription
            // is enabled.
            val adBlockerPlusHolder = Ref.ObjectRef<ActionItem>()
            val adBlockerPlusItem = ActionItem(
                R.string.adblock_plus,
                Dimens.getStringRes(
                    if (AdBlockFilters.enabledSubscriptions().isNotEmpty()) {
                        R.string.on
                    } else {
                        R.string.off
                    }
                ),
                action = AdBlockPlusClick(
                    settingsActivity,
                    adBlockerPlusHolder,
                    settingsFragment
                )
            )
            adBlockerPlusHolder.element = adBlockerPlusItem
            settingsFragment.addItem(adBlockerPlusItem)
            settingsFragment.addTitle("")
            settingsFragment.addItem(SwitchItem(
                R.string.block_intrusive_ads,
                BrowserPrefs.blockIntrusiveAds,
                accessory = BlockAdsToggle.INSTANCE
            ))
            settingsFragment.addHeader(R.string.intrusive_ads_hint)
            // The page ends with the manual-mark title; no rows follow it here.
            settingsFragment.addTitle(R.string.manually_mark_ads)
            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showClearData(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = SettingsFragment()
            settingsFragment.title = Dimens.getStringRes(R.string.clear_data)
            // Only clearing on exit defaults off. History, caches and search history default to
            // on, while cookies and accounts default off, so a first clear leaves logins
            // untouched.
            settingsFragment.addItem(SwitchItem(
                R.string.clear_history_on_exit,
                AppUtils.getBoolean2("isClearHistoryOnExit", false),
                accessory = ClearHistoryOnExitSetter.INSTANCE
            ))
            settingsFragment.addTitle("")
            settingsFragment.addItem(SwitchItem(
                R.string.history,
                AppUtils.getBoolean2("clearHistory", true),
                accessory = ClearHistoryToggleSetter.INSTANCE
            ))
            settingsFragment.addItem(SwitchItem(
                R.string.caches,
                AppUtils.getBoolean2("clearCaches", true),
                accessory = ClearCachesToggleSetter.INSTANCE
            ))
            settingsFragment.addItem(SwitchItem(
                R.string.search_history,
                AppUtils.getBoolean2("clearSearchHistory", true),
                accessory = ClearSearchHistoryToggleSetter.INSTANCE
            ))
            settingsFragment.addItem(SwitchItem(
                R.string.cookies,
                AppUtils.getBoolean2("clearCookies", false),
                accessory = ClearCookiesSetting.INSTANCE
            ))
            settingsFragment.addItem(SwitchItem(
                R.string.account_and_password,
                AppUtils.getBoolean2("clearAccountAndPassword", false),
                accessory = ClearAccountPasswordSetting.INSTANCE
            ))
            settingsFragment.addTitle("")
            // ClearDataAction gets the activity only; it acts on the stored category switches
            // above.
            settingsFragment.addItem(ButtonItem(
                R.string.clear_data,
                ClearDataAction(settingsActivity)
            ))
            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showCustomSettings(settingsActivity: BrowserSettingActivity) {
            // Special Settings
            val settingsFragment = SettingsFragment()
            settingsFragment.title = Dimens.getStringRes(R.string.custom_settings)
            settingsFragment.addItem(ActionItem(
                R.string.special_settings,
                action = SpecialSettingsAction(settingsActivity)
            ))

            settingsFragment.addItem(ActionItem(
                R.string.create_desktop_shortcut,
                action = DesktopShortcutDialog(settingsActivity)
            ))

            // App Icon and Name
            settingsFragment.addTitle(R.string.custom_app_icon_name)

            // Screen Refresh Rate, offered only when a mode above 69 Hz exists
            val displayModes = settingsActivity.window.windowManager.defaultDisplay.supportedModes
            // The refresh-rate picker appears only when the display reports more than one mode and
            // at least one mode truncates to above 69 Hz.
            if (displayModes.size > 1) {
                val highRateMode = displayModes.firstOrNull { it.refreshRate.toInt() > 69 }
                if (highRateMode != null) {
                    // Sorts the array returned by supportedModes in place, using
                    // RefreshRateComparator.
                    displayModes.sortWith(RefreshRateComparator())
                    val rateList = ArrayList<Int>()
                    for (mode in displayModes) {
                        // Rates are truncated to Int and deduplicated, so modes at 90.0 and 90.5
                        // both become one 90.
                        val rate = mode.refreshRate.toInt()
                        if (!rateList.contains(rate)) {
                            rateList.add(rate)
                        }
                    }
                    val rateLabels = rateList.map { it.toString() }.toMutableList()
                    // -1 is put first as the auto choice, with its label at the same index. Modes
                    // of 60, 90 and 120 give [-1, 60, 90, 120], in the comparator's order after
                    // the first entry.
                    rateList.add(0, -1)
                    rateLabels.add(0, Dimens.getStringRes(R.string.auto_select_rate))
                    settingsFragment.addTitle("")
                    // A stored rate above 0 shows as its number. Zero or a negative value shows
                    // the auto label.
                    val refreshRate = BrowserPrefs.refreshRate
                    settingsFragment.addItem(BottomSheetItem(
                        R.string.screen_refresh_rate,
                        if (refreshRate > 0) "$refreshRate" else Dimens.getStringRes(R.string.auto_select_rate),
                        rateLabels,
                        accessory = RefreshRateSelectAction(
                            rateLabels,
                            rateList,
                            settingsActivity
                        )
                    ))
                    settingsFragment.addHeader(R.string.auto_select_rate_hint)
                }
            }

            // "Auto complete URL"
            settingsFragment.addTitle("")
            settingsFragment.addItem(SwitchItem(
                R.string.domain_name_auto_completion,
                AppUtils.getBoolean2("isAutoComplete", true),
                accessory = AutoCompleteToggle.INSTANCE
            ))

            // Toolbar
            settingsFragment.addTitle("")
            // "Show tab navigation bar"
            settingsFragment.addItem(SwitchItem(
                R.string.show_tab_navigation_bar,
                AppUtils.getBoolean2("isShowTabNavigationBar", AppUtils.isPad),
                accessory = TabNavigationToggle.INSTANCE
            ))
            // "Show top tabs even with only one tab"
            settingsFragment.addItem(SwitchItem(
                R.string.show_top_tabs_even_one_tab,
                BrowserPrefs.showTopTabsForOneTab,
                accessory = TopTabsPrefHandler.INSTANCE
            ))
            // The swap switch exists only on phones with the normal toolbar; tablets and the
            // minimal toolbar skip it.
            if (!AppUtils.isPad && !BrowserPrefs.minimalToolbar) {
                // "Swap home and tab button position"
                settingsFragment.addTitle("")
                settingsFragment.addItem(SwitchItem(
                    R.string.swap_homepage_tab_button_position,
                    AppUtils.getBoolean2("isSwapHomeAndTabBtn", false),
                    accessory = SwapHomeTabPrefHandler.INSTANCE
                ))
            }

            // The swipe-up switch is phone-only and takes its red dot from highlightSwipeUpHome.
            if (!AppUtils.isPad) {
                settingsFragment.addTitle("")
                // "Swipe up the toolbar to open the homepage"
                settingsFragment.addItem(SwitchItem(
                    R.string.swipe_up_toolbar_to_open_homepage,
                    BrowserPrefs.swipeUpToHome,
                    redDot = highlightSwipeUpHome,
                    accessory = SwipeUpHomeSetter.INSTANCE
                ))
            }

            settingsFragment.addTitle("")
            // "Disable ability to access clipboard"
            settingsFragment.addItem(SwitchItem(
                R.string.disable_access_clipboard,
                BrowserPrefs.disableClipboard,
                accessory = DisableClipboardToggle.INSTANCE
            ))
            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showDisplaySettings(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = SettingsFragment()
            settingsFragment.title = Dimens.getStringRes(R.string.display_settings)

            val displayModeValues = listOf(DisplayMode.FollowSystem, DisplayMode.Light, DisplayMode.Dark)
            val displayModeNames = displayModeValues.map { it.displayName() }
            // The options are FollowSystem, Light and Dark, in that order, shared by index with
            // DisplayModeChangeHandler. The detail is the current mode's name.
            settingsFragment.addItem(BottomSheetItem(
                R.string.appearance,
                DisplayModeStore.current().displayName(),
                displayModeNames,
                redDot = AppearanceState.highlightTheme || highlightDarkMode,
                accessory = DisplayModeChangeHandler(
                    displayModeValues,
                    displayModeNames,
                    settingsActivity
                )
            ))

            // "Apply dark mode to webpage"
            settingsFragment.addItem(SwitchItem(
                R.string.apply_dark_mode_to_webpage,
                DarkTheme.applyToWebpage,
                redDot = AppearanceState.highlightTheme || highlightDarkMode,
                accessory = DarkWebPageListener.INSTANCE
            ))

            // "Dark Mode Background Color"
            val darkModeColorOptions = listOf(
                Dimens.getStringRes(R.string.black),
                Dimens.getStringRes(R.string.dark_gray)
            )
            // Pure black shows the first option, otherwise dark gray. SingleChoiceListener gets
            // the same order.
            settingsFragment.addItem(BottomSheetItem(
                R.string.dark_mode_background_color,
                if (DarkTheme.pureBlack) darkModeColorOptions[0] else darkModeColorOptions[1],
                darkModeColorOptions,
                accessory = SingleChoiceListener(darkModeColorOptions, settingsActivity)
            ))

            settingsFragment.addTitle("")

            settingsFragment.addItem(SwitchItem(
                R.string.webpage_green_background,
                DarkTheme.greenBackground,
                accessory = GreenModeToggle.INSTANCE
            ))

            /**
             * 夜间白色电池状态栏
             */
            settingsFragment.addTitle("")
            val statusBarColorOptions = listOf(
                Dimens.getStringRes(R.string.black),
                Dimens.getStringRes(R.string.white)
            )

            // A true "NightWhiteStatusBar" shows white, index 1; otherwise black, index 0.
            // NightWhiteStatusBarToggle gets the same list.
            settingsFragment.addItem(BottomSheetItem(
                R.string.status_bar_for_night_mode,
                if (AppUtils.getBoolean2("NightWhiteStatusBar", false)) {
                    statusBarColorOptions[1]
                } else {
                    statusBarColorOptions[0]
                },
                statusBarColorOptions,
                accessory = NightWhiteStatusBarToggle(
                    settingsActivity,
                    statusBarColorOptions
                )
            ))

            settingsFragment.addTitle("")
            // "Enable web theme color"
            settingsFragment.addItem(SwitchItem(
                R.string.enable_web_theme_color,
                BrowserPrefs.webThemeColor,
                redDot = highlightWebThemeColor,
                accessory = DisableWebThemeToggle.INSTANCE
            ))
            settingsFragment.addHeader(R.string.web_theme_color_hint)

            settingsFragment.addTitle("")
            // "Restore default"
            settingsFragment.addItem(ButtonItem(
                R.string.restore_default,
                RestoreDisplayDefaults(settingsActivity)
            ))

            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showGeneralSettings(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = SettingsFragment()
            // This title is the one onResume compares against to decide whether the top page is
            // General.
            settingsFragment.title = Dimens.getStringRes(R.string.general)
            settingsActivity.buildGeneralSettings(settingsFragment)
            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showLongPressShortcuts(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = SettingsFragment()
            // Built through buildLongPressShortcuts, whose restore button later rebuilds this same
            // fragment.
            settingsFragment.title = Dimens.getStringRes(R.string.long_press_shortcuts)
            settingsActivity.buildLongPressShortcuts(settingsFragment)
            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showUserScripts(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = UserScriptFragment()
            settingsFragment.title = Dimens.getStringRes(R.string.javascript_extensions)
            // The extra nav button's margin end is saved before NavButtonLayoutTask runs. That
            // task is posted on the right button and runs after the current layout pass.
            val layoutParams = settingsActivity.navExtraButton().layoutParams as ViewGroup.MarginLayoutParams
            val originalMarginEnd = layoutParams.marginEnd
            settingsActivity.navRightButton().post(NavButtonLayoutTask(layoutParams, settingsActivity))
            // DoneButtonSetup receives the layout params and the saved margin, and runs as the
            // page's onResult.
            settingsFragment.onResult = DoneButtonSetup(
                layoutParams,
                originalMarginEnd,
                settingsActivity
            )
            // The fragment is bound to the activity before it is shown.
            settingsFragment.bindActivity(settingsActivity)
            settingsActivity.showFragment(settingsFragment)
        }

        @JvmStatic
        fun showVideoSettings(settingsActivity: BrowserSettingActivity) {
            val settingsFragment = SettingsFragment()
            settingsFragment.title = Dimens.getStringRes(R.string.video_settings)

            // Speed labels are the rates' own string forms, shared by the playback-rate and
            // long-press-speed pickers, with values and labels at the same indexes.
            val speedValues = VideoPlayerView.playbackRates
            val speedLabels = speedValues.map { "$it" }
            settingsFragment.addItem(BottomSheetItem(
                R.string.playback_rate,
                VideoPlayerView.playbackSettings.playbackRate().toString(),
                speedLabels,
                accessory = PlaybackRateSelectAction(
                    speedValues,
                    speedLabels
                )
            ))
            settingsFragment.addHeader(R.string.playback_rate_hint)

            settingsFragment.addTitle("")
            settingsFragment.addItem(SwitchItem(
                R.string.auto_play_in_webpage,
                AppUtils.getBoolean2("isAutoPlayInWebpage", true),
                accessory = AutoPlayToggleSetter.INSTANCE
            ))
            settingsFragment.addHeader(R.string.auto_play_in_webpage_hint)

            settingsFragment.addTitle(R.string.video_floating)

            // "Long press speed"
            settingsFragment.addItem(BottomSheetItem(
                R.string.video_long_press_speed,
                AppUtils.getPrefs().getFloat("LongPressSpeed", 3.0f).toString(),
                speedLabels,
                accessory = LongPressSpeedSetter(
                    speedValues,
                    speedLabels
                )
            ))

            // "Double click left / right time"
            val seekValues = arrayOf(1, 2, 3, 5, 7, 10, 12, 15, 18, 20, 30, 60)
            // Seek labels add an "s" suffix, so 10 becomes "10s". The current value gets the same
            // suffix.
            val seekLabels = seekValues.map { "${it}s" }
            settingsFragment.addItem(BottomSheetItem(
                R.string.double_click_forward_backward_time,
                VideoPlayerView.playbackSettings.seekSeconds().toString() + "s",
                seekLabels,
                accessory = BackForwardTimeSetter(
                    seekValues,
                    seekLabels
                )
            ))
            // "background play"
            settingsFragment.addItem(SwitchItem(
                R.string.background_play,
                AppUtils.getPrefs().getBoolean("isBackgroundPlay", true),
                accessory = BackgroundPlayToggleSetter.INSTANCE
            ))
            // "Allow playing a video to replace other in webpage"
            settingsFragment.addItem(SwitchItem(
                R.string.allow_auto_replace_playing,
                AppUtils.getBoolean2("isVideoAllowAutoPlay", true),
                accessory = VideoAutoPlaySetting.INSTANCE
            ))
            settingsFragment.addHeader(R.string.auto_play_hint)

            // The pull-down-shrink and rotation switches are phone-only. Tablets go straight from
            // auto-play to the files-manager section.
            if (!AppUtils.isPad) {
                // "Pull down to shrink"
                settingsFragment.addTitle("")
                settingsFragment.addItem(SwitchItem(
                    R.string.pull_down_to_shrink,
                    VideoPlayerView.pullDownToShrink,
                    redDot = highlightPullDownShrink,
                    accessory = PullDownToShrinkSetting.INSTANCE
                ))
                settingsFragment.addHeader(R.string.pull_down_to_shink_hint)

                // "Force follow screen rotation"
                settingsFragment.addTitle("")
                settingsFragment.addItem(SwitchItem(
                    R.string.force_follow_screen_rotation,
                    VideoPlayerView.forceFollowRotation,
                    accessory = ForceFollowRotationSetter.INSTANCE
                ))
                settingsFragment.addHeader(R.string.force_follow_screen_rotation_hint)
            }

            // "Files manager"
            settingsFragment.addTitle(R.string.files_manager)
            // "Auto play next"
            settingsFragment.addItem(SwitchItem(
                R.string.auto_play_next,
                AppUtils.getPrefs().getBoolean("ZFPlayerAutoPlayNext", true),
                accessory = AutoPlayNextSetter.INSTANCE
            ))

            // Auto play next, read from "ZFPlayerAutoPlayNext" with default on, is the page's last
            // row.
            settingsActivity.showFragment(settingsFragment)
        }
    }
}
