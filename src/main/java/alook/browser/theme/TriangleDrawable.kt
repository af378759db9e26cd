/*
 * Draws a filled triangle in a fixed colour and reports the triangle's size as its intrinsic size.
 * It points down when the MenuPopup config says the popup is above, and up otherwise. Coordinates
 * run from 0 to triangleWidth and triangleHeight, independent of the bounds set on the drawable,
 * and a new Path and Paint are built on each draw.
 */
package alook.browser.theme

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class TriangleDrawable(
    val color: Int, val config: MenuPopup,
    val triangleWidth: Float, val triangleHeight: Float
) : Drawable() {
    override fun draw(canvas: Canvas) {
        val path = Path()
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.FILL

        // 弹窗在上方时，三角形尖端朝下
        if (config.isAbove) {
            // With width 20 and height 10 the points are (0,0), (20,0), (10,10); the other branch
            // mirrors them vertically.
            path.moveTo(0f, 0f) // 左上角
            path.lineTo(triangleWidth, 0f) // 右上角
            path.lineTo(triangleWidth / 2, triangleHeight) // 底部
        } else {
            path.moveTo(0f, triangleHeight) // 左下角
            path.lineTo(triangleWidth, triangleHeight) // 右下角
            path.lineTo(triangleWidth / 2, 0f) // 顶部
        }
        path.close()

        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(filter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        // The float sizes are truncated, so a width of 12.7 is reported as 12.
        return triangleWidth.toInt()
    }

    override fun getIntrinsicHeight(): Int {
        return triangleHeight.toInt()
    }


}
