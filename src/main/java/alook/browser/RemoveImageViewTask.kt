package alook.browser

import android.widget.ImageView
import app.removeFromParent
import me.r_2

/**
 * Drops the temporary snapshot shown while the player goes fullscreen.
 */
class RemoveImageViewTask(private val imageView: ImageView) : () -> Unit {
    override fun invoke() {
        r_2.e(imageView, null)
        removeFromParent(imageView)
    }
}
