/*
 * Lists the actions a shortcut can trigger, each with a fixed Int code and a label string
 * resource. None has code -1 and the others run 0 to 28 in declaration order, so code equals
 * ordinal minus one; for example Bookmarks has ordinal 3 and code 2. OptionValue is another name
 * for this same enum.
 */
package app.settings.actions

import alook.browser.R

/**
 * Codes are explicit, so moving an entry changes its ordinal but not its code; a new entry needs
 * an unused code, such as 29 after Exit.
 */
enum class SearchShortcut(@JvmField val code: Int) {
    /**
     * None is the only negative code and stands for choosing no action.
     */
    None(-1),
    InputOrSearch(0),
    TabSwitchShortcut(1),
    Bookmarks(2),
    History(3),
    DesktopSwitch(4),
    Files(5),
    Send(6),
    Translate(7),
    WebImages(8),
    Toolbox(9),
    Settings(10),
    ScrollToBottom(11),
    ScrollToTop(12),
    NewTab(13),
    CloseCurrentTab(14),
    GalleryView(15),
    ShowBackForward(16),
    SwitchNextTab(17),
    Refresh(18),
    ActiveExtension(19),
    AddBookmark(20),
    FindInPage(21),
    DeveloperTools(22),
    SiteSettings(23),
    UserScripts(24),
    Homepage(25),
    ClearData(26),
    PlaybackRate(27),
    Exit(28);

    /**
     * Computed on each read; the when has no else, so a new entry will not compile until it gets a
     * label here.
     */
    val labelRes: Int
        get() = when (this) {
            None -> R.string.none
            InputOrSearch -> R.string.search_or_enter_address
            TabSwitchShortcut -> R.string.tab_shortcut_actions
            Bookmarks -> R.string.bookmarks
            History -> R.string.history
            DesktopSwitch -> R.string.desktop_mobile_switch
            Files -> R.string.files
            // Send is labelled with the share string.
            Send -> R.string.share
            Translate -> R.string.translate
            WebImages -> R.string.page_images
            Toolbox -> R.string.toolbox
            Settings -> R.string.settings
            ScrollToBottom -> R.string.scroll_to_bottom
            ScrollToTop -> R.string.scroll_to_top
            NewTab -> R.string.new_tab
            CloseCurrentTab -> R.string.close_current_tab
            GalleryView -> R.string.gallery_view
            ShowBackForward -> R.string.show_back_forward_list
            SwitchNextTab -> R.string.switch_to_next_tab
            Refresh -> R.string.refresh
            // ActiveExtension (19) and UserScripts (24) share one label, so two entries can show
            // the same text.
            ActiveExtension, UserScripts -> R.string.javascript_extensions
            AddBookmark -> R.string.add_favorite
            FindInPage -> R.string.find_in_page
            DeveloperTools -> R.string.developer_tools
            SiteSettings -> R.string.site_settings
            Homepage -> R.string.homepage
            ClearData -> R.string.clear_data
            PlaybackRate -> R.string.playback_rate
            Exit -> R.string.exit_app
        }
}

/** The long-press actions under the name the long-press page's choice uses. */
typealias OptionValue = SearchShortcut
