package theme

/** The view helpers (search bar creation) under the name the file screens import. */
typealias AppUtils = alook.browser.theme.AppUtils
