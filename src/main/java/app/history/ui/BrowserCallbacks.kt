package app.history.ui

import app.data.RecentSites

/** What the bookmarks and history pages tell the screen that hosts them. */
interface BrowserCallbacks {
    /** A site was picked: its address goes back to the caller. */
    fun loadUrl(url: String)

    /** A bookmark folder was picked: it opens over the pages. */
    fun openFolder(folder: RecentSites)

    /** The bookmarks page entered or left edit mode. */
    fun onEditModeChanged(editMode: Boolean)

    /** The top-level bookmarks list must be read again. */
    fun reload()
}
