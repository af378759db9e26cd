package app.ui

import alook.browser.Dimens
import alook.browser.ebook.MultiAnimatorListener
import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import org.jetbrains.anko._LinearLayout
import kotlin.math.abs

/**
 * View floating along the horizontal edges of its parent.
 *
 * It can be dragged horizontally and snaps to the left or right edge when released.
 */
class EdgeSwipeView(context: Context) : _LinearLayout(context) {
    private var lastTouchX = 0.0f
    private var translationAnimator: ValueAnimator? = null
    private var flingVelocity = 0.0f

    /**
     * "Should view be stick to the left edge"
     *
     * @return true: left edge, false: right edge.
     */
    private var docked = false

    /**
     * Whether the view is being dragged horizontally.
     */
    private var dragging = false
    private var slideAnimator: ViewPropertyAnimator? = null

    /**
     * The offset between the view's x and the raw x of the touch.
     */
    private var dragOffset = 0.0f

    /**
     * The saved motion event position x.
     */
    private var downRawX = 0.0f


    /**
     * flingVelocity is lastTouchX - ev.x, so it is negative when x grows between two move events.
     * A step of more than 40 px sets this flag.
     */
    private val isSlidingTowardsRight: Boolean
        get() = flingVelocity < -40

    private val parentWidth: Int
        get() = (parent as View).width


    private val isSlidingTowardsLeft: Boolean
        get() = flingVelocity >= 40

    /**
     * Move the view to the edge with the animation.
     */
    fun snapToEdge() {
        // The view is inset 8dp from the chosen edge. For example, with parentWidth 1080, width
        // 120 and 8dp = 24 px, the right-edge target is 1080 - 24 - 120 = 936.
        val targetX = if (docked)
            Dimens.SIZE_8DP
        else
            parentWidth - Dimens.SIZE_8DP - width
        slideAnimator = animate().apply {
            x(targetX.toFloat()).setDuration(200L).start()
        }
    }

    /**
     * Reset the vertical translation.
     */
    fun resetTranslation() {
        setTranslationAnimated(0f, false)
    }

    fun setTranslationAnimated(y: Float, animated: Boolean) {
        // Any running animator is cancelled first so that two animators never write translationY
        // at once.
        translationAnimator?.cancel()
        translationAnimator = null

        // y is capped at densityScale, which keeps alpha at 0 or above. For example, with
        // densityScale 3 and y 1.5, alpha is 0.5.
        val affine = y.coerceAtMost(Dimens.densityScale)

        if (animated && translationY != affine) {
            translationAnimator = ValueAnimator.ofFloat(translationY, affine).apply {
                duration = 200L
                addUpdateListener(
                    MultiAnimatorListener(this@EdgeSwipeView, 1)
                )
                start()
            }
        } else {
            translationY = affine
            alpha = 1.0f - affine / Dimens.densityScale
        }
    }


    override fun onDetachedFromWindow() {
        translationAnimator?.cancel()
        translationAnimator = null
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = 0.0f
                flingVelocity = 0.0f
                downRawX = e.rawX
                // Raw coordinates are used because the view itself moves. Adding this offset later
                // keeps the grabbed point under the finger.
                dragOffset = x - e.rawX
                dragging = false
            }
            // The view takes over the gesture only after raw x moves more than 8dp from the down
            // point. Until then it returns false and children still receive taps.
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(e.rawX - downRawX) > Dimens.SIZE_8DP)
                dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // A value of 0 means there is no previous sample since ACTION_DOWN, so the first
                // move only records x. A real x of exactly 0 is treated the same way.
                if (lastTouchX != 0.0f)
                    flingVelocity = lastTouchX - ev.x
                lastTouchX = ev.x

                val newX = ev.rawX + dragOffset

                x = when {
                    // touch x coordinate should not exceeds the parent width.
                    newX < 0.0f -> 0.0f
                    newX + width > parentWidth -> (parentWidth - width).toFloat()
                    else -> newX
                }
            }
            MotionEvent.ACTION_UP -> {
                slideAnimator?.cancel()
                val centerX = x + width / 2
                // && binds before ||. A flingVelocity at or above 40 always sets docked, and one
                // below -40 clears it. Otherwise the side holding the centre decides. For example,
                // with x 300, width 100 and parentWidth 1000, the centre is 350, which is less
                // than 500, so docked is true.
                docked = centerX < parentWidth / 2 && !isSlidingTowardsRight || isSlidingTowardsLeft
                snapToEdge()
            }
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // view changed while animating
            slideAnimator?.cancel()

            // After a layout change the parent width may differ, so the view jumps to its docked
            // edge without animation.
            x = if (docked)
                Dimens.SIZE_8DP.toFloat()
            else
                (parentWidth - Dimens.SIZE_8DP - width).toFloat()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A fully transparent view ignores all touches.
        return alpha > 0.0f && super.dispatchTouchEvent(ev)
    }
}
