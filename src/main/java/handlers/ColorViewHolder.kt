package handlers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A swatch cell of the colour picker's grid; [colorView] shows the colour and takes the tap. */
class ColorViewHolder(itemView: View, val colorView: View) : RecyclerView.ViewHolder(itemView)
