package app.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** The label of one segment of a SegmentedControl. */
class SegmentTextView(context: Context) : AppCompatTextView(context)
