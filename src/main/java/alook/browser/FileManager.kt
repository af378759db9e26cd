package alook.browser

/** The file helpers (listFilesSafe, getTempDir...) under the name App uses; it is ViewUtils. */
typealias FileManager = ViewUtils
