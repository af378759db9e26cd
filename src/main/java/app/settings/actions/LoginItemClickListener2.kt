/*
 * Same behaviour as LoginItemClickListener: showItemMenu gets the PasswordViewHolder's container
 * and this login, and the fragment and holder casts throw on other types.
 */
package app.settings.actions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.SavedLogin

class LoginItemClickListener2(
    private val presenter: PasswordListAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val login: SavedLogin,
) : View.OnClickListener {
    override fun onClick(view: View) {
        (presenter.fragment as PasswordListFragment).showItemMenu((holder as PasswordViewHolder).container, login)
    }
}
