package pages

import app.settings.actions.AdBlockSettingBinder
import app.settings.actions.FeedbackEmailAction
import app.settings.actions.FinishTourAction
import app.settings.actions.NewLayoutToggleSetter
import app.settings.actions.OpenIcpRecordAction
import app.settings.actions.PrivacyOffAction
import app.settings.actions.PrivacyOnAction
import app.settings.actions.RestoreDefaultsAction
import app.settings.actions.SearchHistorySetter
import app.settings.actions.SearchShortcut
import app.settings.actions.SettingsListBuilder
import app.settings.actions.SettingsViewToggleAction
import app.settings.actions.ThemeMode
import app.settings.actions.getDisplayMode

// The rows' actions of the settings pages, under the names BrowserSettingActivity calls them by;
// each is the class that does that job.
typealias AdBlockPlusClick = AdBlockSettingBinder
typealias AgreementAction = PrivacyOffAction
typealias PrivacyAction = PrivacyOnAction
typealias FeedbackAction = FeedbackEmailAction
internal typealias TourAction = FinishTourAction
typealias IcpAction = OpenIcpRecordAction
typealias SpecialSettingsAction = SettingsListBuilder
typealias SiteSettingsCloseAction = SettingsViewToggleAction
typealias RestoreDisplayDefaults = RestoreDefaultsAction
internal typealias RecordSearchHistoryToggle = SearchHistorySetter
typealias HomepageStyleChanged = NewLayoutToggleSetter
typealias DisplayMode = ThemeMode
typealias LongPressAction = SearchShortcut

/** The display mode in use (saved, or following the system). */
object DisplayModeStore {
    fun current(): ThemeMode = getDisplayMode()
}

/** Account and sync is on while a user is signed in. */
object AccountSync {
    fun isEnabled(): Boolean = app.settings.actions.UserCredentials.isLoggedIn
}
typealias AdBlockFragment = app.settings.actions.EmptySettingsFragment
