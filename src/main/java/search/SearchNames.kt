package search

import android.view.View
import app.data.Site

// The search screen's listeners and tasks under the names SearchFragment calls them by.

/** Completes the field from the first visited site whose address starts with the typed text. */
typealias AutocompleteSitesListener = SearchResultsCallback

/** Kind 0: fetches suggestions for the text, if it is still what the field holds. */
typealias SuggestionRunnable = SearchRunnable

/** Kind 0: scrolls the engine strip back to where it was left. */
typealias ScrollRestoreRunnable = DispatchRunnable

/** The confirm button of the delete-site dialog. */
typealias ConfirmClickListener = DialogCallbackAction

/** The pending site's edit button: its address goes into the field to be edited. */
class EditSiteClickListener(private val site: Site, private val owner: SearchFragment) : View.OnClickListener {
    override fun onClick(v: View) = owner.selectSuggestion(site.url, false)
}

// The site's fields under the accessor names the search screen reads them by.
internal fun Site.getUrl(): String = url
internal fun Site.getTitle(): String = title
internal fun Site.hasVisits(): Boolean = hasVisits
