package app.utils

import android.widget.ImageView
import android.widget.TextView

// The view setters under the names the settings rows call them by.
fun ImageView.loadImageResource(resId: Int) = setImageResource(resId)

fun TextView.applyTextColor(color: Int) = setTextColor(color)
