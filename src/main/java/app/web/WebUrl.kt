package app.web

/** The site editor's name for a parsed website address. */
typealias WebUrl = app.notifications.WebsiteScope
