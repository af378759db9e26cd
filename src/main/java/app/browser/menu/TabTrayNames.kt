package app.browser.menu

import androidx.recyclerview.widget.RecyclerView
import app.widgets.CustomRecyclerView

// Calls the tab tray makes under other names.

/** The holder of the item at an adapter position, or null when it is not laid out. */
internal fun CustomRecyclerView.H(position: Int): RecyclerView.ViewHolder? = findViewHolderForAdapterPosition(position)
