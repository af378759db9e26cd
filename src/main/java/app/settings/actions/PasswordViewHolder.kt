/*
 * Holds the views of one saved-password row in a RecyclerView, with a SwipeLayout as the item
 * root; each view passed to the constructor is kept in a mutable property.
 */
package app.settings.actions

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import app.ui.SwipeLayout

class PasswordViewHolder(
   root: SwipeLayout,
   container: _FrameLayout,
   title: TextView, subtitle: TextView, menuButton: ImageButton, divider: View, spacer: View, footer: View)
   : RecyclerView.ViewHolder(root) {

   /**
    * Exposed as a plain FrameLayout; LoginItemClickListener passes it to showItemMenu.
    */
   var container: FrameLayout = container
   var title: TextView = title
   var subtitle: TextView = subtitle
   var menuButton: ImageButton = menuButton
   var divider: View = divider
   var spacer: View = spacer
   var footer: View = footer

   companion object {

      const val LAYOUT_ID = 0
   }
}
