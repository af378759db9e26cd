package widget

/** The screens' top and bottom bars. */
typealias ActionBarView = app.ui.NavigationBarView
