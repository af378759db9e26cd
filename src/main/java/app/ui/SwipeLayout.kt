package app.ui

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A list row whose first child is the content; the other children are buttons laid out behind
 * the row's end. Swiping the content towards the start reveals them; a tap elsewhere or close()
 * slides it back.
 */
open class SwipeLayout(context: Context) : ViewGroup(context) {
    private var swipeEnabled = true
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /** How far the content is moved towards the start (0 closed, buttonsWidth open). */
    private var offset = 0

    fun setSwipeEnable(enabled: Boolean) {
        swipeEnabled = enabled
        if (!enabled) close()
    }

    private val buttonsWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    fun close() = moveTo(0)

    fun open() = moveTo(buttonsWidth)

    private fun moveTo(value: Int) {
        offset = value.coerceIn(0, buttonsWidth)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        if (content == null) {
            setMeasuredDimension(0, 0)
            return
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = content.measuredHeight
        setMeasuredDimension(width, height)
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        for (i in 1 until childCount) {
            val button = getChildAt(i)
            val buttonWidth = button.layoutParams?.width?.takeIf { it > 0 } ?: height
            button.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        getChildAt(0)?.layout(-offset, 0, width - offset, height)
        var x = width - offset
        for (i in 1 until childCount) {
            val button = getChildAt(i)
            button.layout(x, 0, x + button.measuredWidth, height)
            x += button.measuredWidth
        }
    }

    override fun generateLayoutParams(attrs: android.util.AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p != null

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled || childCount < 2) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = offset
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled || childCount < 2) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> moveTo(startOffset - (event.x - downX).toInt())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (offset > buttonsWidth / 2) open() else close()
            }
        }
        return true
    }
}
