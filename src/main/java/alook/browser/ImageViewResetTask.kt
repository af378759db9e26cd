/*
 * Clears the ImageView's bitmap, then detaches the view from its parent through ViewUtils.
 */
package alook.browser

import android.widget.ImageView

class ImageViewResetTask(val view: ImageView) : () -> Unit {
    override fun invoke() {
        view.setImageBitmap(null)
        ViewUtils.removeFromParent(view)
    }
}
