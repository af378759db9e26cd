/*
 * Clears the image view's bitmap, then detaches the view from its parent; it serves as the delayed
 * snapshot cleanup in VideoFullscreenEnterTask.
 */
package alook.browser

import android.widget.ImageView
import alook.browser.ViewUtils.removeFromParent
import org.jetbrains.anko.imageBitmap

class RemoveImageViewTask(private val imageView: ImageView) : () -> Unit {
    override fun invoke() {
        imageView.imageBitmap = null
        removeFromParent(imageView)
    }
}
