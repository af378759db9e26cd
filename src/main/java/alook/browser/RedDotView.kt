/*
 * Image button that can draw a small filled dot near its top edge, on top of its normal content.
 */
package alook.browser

import alook.browser.Dimens.SIZE_SUM
import alook.browser.Dimens.dpToPx
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageButton

class RedDotView(context: Context) : AppCompatImageButton(context, null) {
    /**
     * Setting the flag invalidates the view, so onDraw runs again and shows or hides the dot.
     */
    var showDot: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDot) {
            val paint = Paint().apply {
                style = Paint.Style.FILL
                color = -0x10000  // 红色
            }
            val dotSize = dpToPx(6)  // 红点直径约 6dp

            // The dot spans from SIZE_SUM minus 6 dp to SIZE_SUM across and from 1 dp to 7 dp
            // down, which makes a 6 dp circle.
            val cx = SIZE_SUM
            canvas?.drawOval(
                (cx - dotSize).toFloat(),
                dpToPx(1).toFloat(),
                cx.toFloat(),
                dpToPx(7).toFloat(),
                paint
            )
        }
    }
}
