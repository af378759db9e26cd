package app.ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A list row that slides sideways: the first child fills the row and the children after it (its
 * buttons, such as delete) lie to its right, shown by dragging the row to the left. A release past
 * half of them opens the row, else it closes; close() slides it back.
 */
class SwipeLayout(context: Context) : ViewGroup(context) {
    private var swipeEnable = true
    private var downX = 0f
    private var downY = 0f
    private var startScroll = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val buttonsWidth: Int get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) close()
    }

    fun close() = scrollTo(0, 0)

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val first = if (childCount > 0) getChildAt(0) else null
        first?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), getChildMeasureSpec(heightMeasureSpec, 0, first.layoutParams.height))
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else first?.measuredHeight ?: 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.layoutParams.width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            child.layout(x, 0, x + child.measuredWidth, b - t)
            x += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable || childCount < 2) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startScroll = scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                if (dx > touchSlop && dx > abs(ev.y - downY)) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable || childCount < 2) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startScroll = scrollX
            }
            MotionEvent.ACTION_MOVE -> scrollTo((startScroll + (downX - ev.x).toInt()).coerceIn(0, buttonsWidth), 0)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (scrollX > buttonsWidth / 2) scrollTo(buttonsWidth, 0) else close()
        }
        return true
    }
}
