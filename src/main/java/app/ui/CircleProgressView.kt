/*
 * Draws a round progress indicator: a dark filled disc, a faint full-circle track and a bright arc
 * whose sweep follows progress. reset cancels and drops any running animator, empties the arc and
 * keeps the view visible.
 */
package app.ui

import alook.browser.ViewUtils
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import org.jetbrains.anko.dip

class CircleProgressView(ctx: Context) : View(ctx) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    var progress = 0f
    @JvmField var animator: ValueAnimator? = null

    fun reset() {
        animator?.cancel()
        animator = null
        progress = 0f
        ViewUtils.setVisibleOrGone(this, true)
    }

    /** The long press went through: the arc stops as [reset] leaves it. */
    fun cancel() = reset()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        paint.color = Color.argb(242, 20, 24, 22)
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)

        // The 10dp inset keeps the 3dp stroke of both the track and the arc inside the filled
        // disc.
        val padding = context.dip(10).toFloat()
        bounds.set(padding, padding, width - padding, height - padding)
        paint.style = Paint.Style.STROKE
        paint.setStrokeWidth(context.dip(3).toFloat())
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.argb(64, 130, 197, 165)
        canvas.drawOval(bounds, paint)
        paint.color = Color.rgb(194, 231, 212)
        // The arc starts at -90°, the top, and sweeps clockwise, so a progress of 0.25 gives 90°,
        // a quarter ring ending at the right.
        canvas.drawArc(bounds, -90f, progress * 360f, false, paint)
    }

    init {
        ViewUtils.setVisibleOrGone(this, true)
    }
}
