package alook.browser.filelist

import alook.browser.Dimens
import alook.browser.R

import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko._FrameLayout
import app.ui.SegmentedControl

import util.TimeUtils

class SortHeaderHolder(
        view: _FrameLayout, val menuButton: ImageButton,
        val rowBinding: SegmentedControl
) : RecyclerView.ViewHolder(view) {
    companion object {
        /**
         * The labels are resolved once, when the companion is first used, so a later locale change
         * does not update them.
         */
        val SORT_LABELS = TimeUtils.toArrayList(arrayOf(
                Dimens.getStringRes(R.string.date),
                Dimens.getStringRes(R.string.name),
                Dimens.getStringRes(R.string.size)
        ))
    }

    // The names the file list uses for the header's views.
    val sortBar: SegmentedControl get() = rowBinding
    val reverseButton: ImageButton get() = menuButton
}

/** The sort labels under the name the file list uses. */
val SortHeaderHolder.Companion.titles: ArrayList<String> get() = SortHeaderHolder.SORT_LABELS
