package app.settings

/** The settings store under the name these callers use; it is BrowserPrefs. */
typealias AppSettings = app.settings.actions.BrowserPrefs
