package app.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** One label of a segmented control. */
class SegmentTextView(context: Context) : AppCompatTextView(context)
