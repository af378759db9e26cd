/*
 * Draws a battery icon from the view's size and screen density. It paints a rounded outline, a
 * solid tip on the right, and an inner bar whose width follows batteryLevel. One paint and one
 * rect are reused, switching between stroke and fill.
 */
package alook.browser.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/** The reader's battery icon: an outline with a tip, filled to the battery level (in percent). */
class BatteryView(context: Context) : View(context) {
    @JvmField var batteryLevel = 100
    @JvmField var charging = false
    @JvmField var animate = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = -7169376 }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val stroke = resources.displayMetrics.density
        val tip = width / 10f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        rect.set(stroke / 2, stroke / 2, width - tip - stroke / 2, height - stroke / 2)
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, paint)
        paint.style = Paint.Style.FILL
        canvas.drawRect(width - tip, height / 3f, width.toFloat(), height * 2 / 3f, paint)
        val inner = stroke * 2
        val full = width - tip - inner * 2
        // The level is clamped to 0..100. For example, with width 100 and density 2, the tip is
        // 10, the inset 4 and full 82, so at 50% the bar ends at 4 + 41 = 45.
        rect.set(inner, inner, inner + full * batteryLevel.coerceIn(0, 100) / 100f, height - inner)
        canvas.drawRect(rect, paint)
    }
}
