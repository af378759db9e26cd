/*
 * Builds a dimmed overlay that shows a captured video frame with share and save buttons under it.
 * The image spans the full width, is centred horizontally, and its height is capped at 480dp. The
 * button row is anchored below the image through the image's id. A tap on the background fades the
 * overlay out over 300 ms and then runs SnapshotFadeEndAction. The save button receives that same
 * fade lambda, and every listener gets the player only through a WeakReference.
 */
package app.playback

import alook.browser.Dimens
import alook.browser.R
import alook.browser.video.VideoPlayerView
import android.content.Context
import android.graphics.Bitmap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference

class SnapshotPreviewView(
    @JvmField val bitmap: Bitmap,
    videoView: VideoPlayerView,
    context: Context
) : _RelativeLayout(context) {

    init {
        val viewRef = WeakReference(videoView)

        // Fades this preview out, then hands over to the end action
        val dismiss: () -> Unit = {
            animate().alpha(0.0f).setDuration(300L).withEndAction(SnapshotFadeEndAction(0, this, viewRef)).start()
        }

        setOnClickListener { dismiss() }
        // Uses the same dimming colour as the SubtitleListView background.
        setBackgroundColor(-570425344)

        // Sizes come from the player's current laid-out dimensions, so building this view before
        // the player is measured yields zero sizes.
        val height = videoView.getHeight()
        // The image height is 62% of the player height, capped at 480dp: a 1000 px player at
        // density 2 gives min(620, 960) = 620.
        val imageViewHeight = Math.min(
            (height * 0.62).toInt(),
            getContext().dip(480)
        )

        val hostContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val imageView = ImageView(hostContext)
        imageView.setId(R.id.snapshot_image_view)
        imageView.setImageBitmap(bitmap)
        AnkoInternals.addView(this, imageView)

        // -1 is MATCH_PARENT, so the image spans the full width, with the capped height.
        val imageLayoutParams = RelativeLayout.LayoutParams(-1, imageViewHeight)
        // Rule 14 is RelativeLayout.CENTER_HORIZONTAL.
        imageLayoutParams.addRule(14)
        // Centres the image vertically while reserving 60dp beneath it: with height 1000, image
        // 620 and 60dp = 120 px, topMargin = (1000 − 620 − 120) / 2 = 130.
        imageLayoutParams.topMargin = (height - imageViewHeight - getContext().dip(60)) / 2
        imageView.setLayoutParams(imageLayoutParams)

        // Each button is 38% of the player width, so the two buttons plus the 16dp gap fill a
        // little over three quarters of the player.
        val buttonWidth = (videoView.getWidth() * 0.38).toInt()
        val buttonHostContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val buttonContainer = _LinearLayout(buttonHostContext)

        val shareContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(buttonContainer), 0)
        val shareButton = Button(shareContext)
        shareButton.setOnClickListener(FloatVideoClickListener(this, viewRef))
        shareButton.setText(R.string.share_image)
        AnkoInternals.addView(buttonContainer, shareButton)

        val shareLayoutParams = LinearLayout.LayoutParams(buttonWidth, Dimens.SIZE_44DP)
        shareLayoutParams.setMarginEnd(Dimens.SIZE_16DP)
        shareButton.setLayoutParams(shareLayoutParams)

        val saveContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(buttonContainer), 0)
        val saveButton = Button(saveContext)
        // The save button receives the same dismiss lambda that the background tap uses.
        saveButton.setOnClickListener(FadeCloseClickListener(viewRef, this, dismiss))
        saveButton.setText(R.string.save_to_pictures)
        AnkoInternals.addView(buttonContainer, saveButton)

        val saveLayoutParams = LinearLayout.LayoutParams(buttonWidth, Dimens.SIZE_44DP)
        saveButton.setLayoutParams(saveLayoutParams)

        AnkoInternals.addView(this, buttonContainer)

        // -2 is WRAP_CONTENT, so the row is only as wide as its two buttons.
        val containerLayoutParams = RelativeLayout.LayoutParams(-2, -2)
        containerLayoutParams.addRule(14)
        // Rule 3 is BELOW. It anchors the row under the view carrying snapshot_image_view, so that
        // id must stay on the image view.
        containerLayoutParams.addRule(3, R.id.snapshot_image_view)
        containerLayoutParams.topMargin = Dimens.SIZE_8DP
        buttonContainer.setLayoutParams(containerLayoutParams)
    }
}
