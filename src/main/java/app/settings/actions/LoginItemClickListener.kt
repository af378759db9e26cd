/*
 * Opens the item menu for one saved login through the adapter's PasswordListFragment, passing the
 * row's container; either cast throws if the fragment or holder has another type.
 */
package app.settings.actions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.SavedLogin

class LoginItemClickListener(
    private val presenter: PasswordListAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val login: SavedLogin,
) : View.OnClickListener {
    override fun onClick(view: View) {
        (presenter.fragment as PasswordListFragment).showItemMenu((holder as PasswordViewHolder).container, login)
    }
}
