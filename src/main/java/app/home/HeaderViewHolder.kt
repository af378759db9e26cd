/*
 * Holds the views of the home grid's search header row, which HomeSitesAdapter builds in code, so
 * that each bind can restyle them and attach listeners.
 */
package app.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import app.ui.RecycledSafeImageView

class HeaderViewHolder(row: _LinearLayout, lo: ImageView?, sc: _FrameLayout, sb: _FrameLayout, si: RecycledSafeImageView, sti: ImageView) : RecyclerView.ViewHolder(row) {
    /**
     * Null when the row was built in dark mode, because no logo view is created then.
     */
    var logoView: android.widget.ImageView? = lo

    val searchContainer: View = sc
    val searchButton: View = sb //Inside searchContainer.
    val searchIcon: ImageView = si
    val settingsIcon: ImageView = sti

    companion object {
        val headerViewType = 0
    }
}
