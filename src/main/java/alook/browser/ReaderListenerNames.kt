package alook.browser

// The reader's buttons under the names it uses: previous chapter and settings (kind 1 of the
// shared listeners), and the floating reader button (kind 0: reopen the book).
typealias PreviousChapterClickListener = NavigationClickListener
typealias SettingsClickListener = NavClickListener
internal typealias FloatingReaderClickListener = PagerIndicatorView
