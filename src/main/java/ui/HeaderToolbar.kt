package ui

/** The reader's top bar: a bar with a separator line. */
typealias HeaderToolbar = app.ui.NavigationBarView
