package app.settings.actions

// The Special settings' switches under the names SettingsListBuilder calls them by; each is the class that does that job.
/** Stores "fixed top bar": the bar stays while the page scrolls. */
typealias TopBarFixedListener = alook.browser.settings.ThemeToggleListener
/** Stores "forward button prefers the next page". */
typealias PreferNextPageListener = alook.browser.settings.ReaderToggleListener
