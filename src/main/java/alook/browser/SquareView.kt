/*
 * Frame layout that measures itself as a square sized by its width.
 */
package alook.browser

import android.content.Context
import org.jetbrains.anko._FrameLayout

class SquareView(context: Context) : _FrameLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as the height spec, so the height follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
