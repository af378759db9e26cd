package app.bookmarks

import app.home.NavigatorFragment

/** The built-in bookmarks, put back when an account is signed out without keeping its bookmarks. */
object DefaultBookmarks {
    fun restore() = NavigatorFragment.DefaultSites.addDefaultSites()
}
