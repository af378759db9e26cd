package app.views

/** The colour setters under the name the home page's group header calls. */
typealias ColorUtils = app.text.ColorUtils
