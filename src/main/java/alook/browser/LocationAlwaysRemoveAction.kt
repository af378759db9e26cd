/*
 * Removes one origin from the caller's always-allowed location set, mutating that set in place. It
 * then persists the whole set under "locationAlwaysAllows".
 */
package alook.browser

import android.view.View
import app.ui.util.AppContext

class LocationAlwaysRemoveAction(
    private val allowedSites: MutableSet<String>,
    private val originTag: String
) : (View) -> Unit {
    override fun invoke(p1: View) {
        allowedSites.remove(originTag)
        AppContext.putStringSet("locationAlwaysAllows", allowedSites)
    }
}
