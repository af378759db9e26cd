package ui

/** A bar with a separator line, as the file list's bottom bars use it. */
typealias BottomBar = app.ui.NavigationBarView
