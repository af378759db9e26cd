package alook.browser

import android.content.Context
import app.action.FrameContainer

class SquareView(context: Context) : FrameContainer(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as both dimensions, so the height always equals the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
