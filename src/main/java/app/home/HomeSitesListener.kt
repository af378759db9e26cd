/*
 * HomeSitesAdapter reports drags here: every move step, the site picked up, and whether the drop
 * moved it.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import app.data.Site

interface HomeSitesListener {
    fun onDragStarted(holder: RecyclerView.ViewHolder)
    fun onSiteMoved(holder: RecyclerView.ViewHolder, site: Site)
    fun setDragEnabled(enabled: Boolean)
    fun onUrlSelected(url: String)
}
