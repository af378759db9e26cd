package alook.browser.settings

import app.settings.actions.ThemeMode

// The callbacks BrowserSettingActivity builds its rows with, under the names it calls them by; each
// is the class that does that job.
typealias OpenDefaultAppsHint = SystemSettingsAlert
internal typealias ToolbarItemClick = OptionValueSelected
typealias RestoreShortcutsAction = ClearDataAlert
internal typealias AbpUpdatePolicyClick = AutoUpdateSelected
internal typealias SubscriptionSwitch = SaveToggleAction
internal typealias SubscriptionCopyAction = CopyTextAction
typealias CopyUrlMenuAction = CallbackInvoker
typealias SubscriptionUpdateCallback = ListRefresher
typealias SubscriptionDeleteAction = DeleteConfirm
typealias RetryAddSubscription = ListPairDialog
internal typealias WebsiteHomepageHolder = HomepageItemClick
internal typealias WebsiteHomepageClick = HomepageClickAction
typealias ChooseWallpaperAction = SelectOption1
typealias ChooseLogoAction = SelectOption3
typealias RestoreWallpaperAction = ResetWallpaperConfirm
typealias RestoreLogoAction = ClearLogoConfirm
internal typealias WallpaperMaskChoice = WallpaperMaskAlphaSelected
internal typealias IconColorChoice = WhiteIconTextSetting
internal typealias CornerRadiusChoice = BookmarkCornerRadiusSelected
typealias RestoreAppearanceAction = ResetAllAlert
typealias RestoreDownloadDefaults = ResetDownloadAlert
/** The ad-block page with the list of manually marked sites. */
typealias AdBlockFragment = app.settings.actions.EmptySettingsFragment

/** A callback object under its Java name (the object itself). */
internal val <T : Function<Unit>> T.INSTANCE: T get() = this

// The labels the pages show for a choice.
internal fun ThemeMode.displayName(): String = label

// A long-press action's number and label.
internal val app.settings.actions.SearchShortcut.value: Int get() = code
internal fun app.settings.actions.SearchShortcut.titleRes(): Int = labelRes
