/*
 * Shows a dimmed overlay with a vertical list of subtitle choices: a close row first, then one row
 * per cue name. Each row shows a check or uncheck icon, chosen from enableSubtitle and
 * currentCueKey. Tapping a row passes its position to SubtitleClickListener. Tapping outside the
 * list fades the overlay out over 300 ms and removes it from its parent. Playback then resumes
 * unless the player is animating or has been collected.
 */
package app.playback

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.video.VideoPlayerView
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ShortcutItemViewHolder
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import java.lang.ref.WeakReference

class SubtitleListView(
    val cues: List<String>,
    val currentCueKey: String?,
    val enableSubtitle: Boolean,
    videoView: VideoPlayerView,
    context: Context
) : _FrameLayout(context) {

    /**
     * Held weakly, so the fade's end action skips resuming once the player is gone.
     */
    val weakVideo: WeakReference<VideoPlayerView> = WeakReference(videoView)

    init {
        setOnClickListener { fadeOut() }
        setBackgroundColor(-570425344)
        // The list is at most 320dp wide and never wider than the player.
        val width = Math.min(Dimens.dp(320), videoView.getWidth())
        val hostContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val recyclerView = _RecyclerView(hostContext)
        recyclerView.setLayoutManager(LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false))
        recyclerView.setAdapter(CueAdapter())
        AnkoInternals.addView(this, recyclerView)
        // -1 is MATCH_PARENT height. The list is centred, with a 44dp top margin in fullscreen and
        // 8dp otherwise.
        val layoutParams = FrameLayout.LayoutParams(width, -1)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.topMargin = if (videoView.isFullscreen) Dimens.SIZE_44DP else Dimens.SIZE_8DP
        recyclerView.setLayoutParams(layoutParams)
    }

    fun fadeOut() {
        // The overlay is detached before playback resumes, and resuming is skipped while the
        // player reports isAnimating.
        animate().alpha(0.0f).setDuration(300L).withEndAction { ViewUtils.removeFromParent(this); weakVideo.get()?.takeIf { !it.isAnimating }?.resumePlayback() }.start()
    }

    inner class CueAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One extra slot holds the close row, so an empty cue list still shows a single row.
         */
        override fun getItemCount(): Int = cues.size + 1

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ShortcutItemViewHolder
            val showCheckButton = enableSubtitle
            val uncheckRes = R.drawable.ic_uncheck
            val checkRes = R.drawable.check_mark
            // Row 0 is the "close" entry that turns subtitles off
            if (position == 0) {
                itemHolder.titleView.textResource = R.string.close
                val checkView = itemHolder.checkBox
                // With subtitles disabled, the close row is the checked one; with them enabled, it
                // shows unchecked.
                checkView?.setImageResource(if (showCheckButton) uncheckRes else checkRes)
            } else {
                // Positions are offset by one for the close row: position 1 shows cues[0].
                val cue = cues[position - 1]
                itemHolder.titleView.setText(cue)
                // With no current key, the first cue counts as selected, so with enableSubtitle
                // true and currentCueKey null, position 1 is checked. With subtitles disabled, no
                // cue row is checked, and duplicate names equal to the key are all checked.
                val isChecked = showCheckButton && (currentCueKey == null && position == 1 || currentCueKey == cue)
                if (isChecked) {
                    itemHolder.checkBox?.setImageResource(checkRes)
                } else {
                    itemHolder.checkBox?.setImageResource(uncheckRes)
                }
            }
            // Text colour and background are reset on every bind because holders are reused across
            // rows.
            itemHolder.titleView.textColor = -1
            itemHolder.itemView.setBackground(null)
            // The listener captures the position at bind time, where 0 stands for the close row.
            itemHolder.itemView.setOnClickListener(SubtitleClickListener(this@SubtitleListView, position))
        }

        /**
         * There is a single row layout for every position; viewType is not used.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShortcutItemViewHolder.ItemViewFactory.create(
                parent,
                false,
                true,
                false,
                22
            )
        }
    }
}
