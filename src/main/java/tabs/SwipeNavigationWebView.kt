/*
 * A web view that reads touches for two gestures on top of normal page handling.
 * dispatchTouchEvent locks each gesture to vertical or horizontal once it passes the touch slop,
 * and for vertical drags it streams steps and a closing value to verticalSwipeBlock. onTouchEvent
 * drives horizontal swipe navigation: once the page has overscrolled sideways and the early moves
 * look horizontal, the view's own x follows the finger and is reported to xSwipeBlock. On release,
 * xSwipeEndBlock either returns an action, which runs after the view slides off screen, or the
 * view springs back. resetSwipeState and resetDirectionLock return both gestures to rest.
 */
package tabs

import alook.browser.BrowserActivity
import alook.browser.HostRules
import alook.browser.UrlUtils
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import com.torbelix.xwalk.refactor.f_2
import app.settings.actions.BrowserPrefs
import kotlin.math.roundToLong
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class SwipeNavigationWebView(context: Context) : f_2(context) {
    private var velocityX: Float = 0f
    private var lastX: Float = 0f
    private var velocityY: Float = 0f
    private var lastY: Float = 0f
    private var swipeType: Int = 0
    /**
     * Stays true until the first xSwipeBlock call of a swipe, which receives true, and is false
     * while frames are shown. resetSwipeState sends a closing xSwipeBlock(0, false) only when this
     * is false.
     */
    private var swipeCommitted: Boolean = true
    lateinit var xSwipeBlock: (Float, Boolean) -> Unit
    /**
     * Receives the final x and the release speed in pixels per millisecond. Returns the action to
     * run after the slide-out, or null to spring back.
     */
    lateinit var xSwipeEndBlock: (Float, Float) -> (() -> Unit)?
    var verticalSwipeBlock: ((Float, Boolean) -> Unit)? = null

    private var startX: Float = 0f

    private var overScrolledHorizontally = false

    private var canSwipeNavigate: Boolean = true
    private var allowOverscrollBack: Boolean = true

    private var velocityTracker: VelocityTracker? = null
    /**
     * While true, dispatchTouchEvent swallows every event, so nothing reaches the page during the
     * slide-out.
     */
    private var swipeInProgress = false

    private var lastEventTime: Long = 0
    var lastUserTapTime: Long = 0
        private set
    var baiduResultOpenedAt: Long? = null
    /** True from a touch on the page until the page reports a scroll. */
    var touchWithoutScroll = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Dividing by 1000 turns pixels per second into pixels per millisecond, the unit of
     * computeCurrentVelocity(1) and of the hand-made velocities.
     */
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity / 1000f
    private var downX = 0f
    private var downY = 0f
    private var longPressPending = false

    // Locks onto vertical vs horizontal once the gesture passes the touch slop.
    // directionLocked == null = undecided.
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawY = 0f
    private var dragStartY = 0f
    private var accumulatedDeltaY = 0f
    private var directionLocked: Boolean? = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (swipeInProgress) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                directionLocked = null
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawY = event.rawY
                accumulatedDeltaY = 0f
            }
            MotionEvent.ACTION_POINTER_DOWN -> resetDirectionLock(fromPointer = true)
            MotionEvent.ACTION_UP -> resetDirectionLock(fromPointer = false)
            MotionEvent.ACTION_CANCEL -> resetDirectionLock(fromPointer = true)
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(event.rawX - downRawX)
                val dy = abs(event.rawY - downRawY)
                // Suppose the slop is 10 and the finger goes from rawY 500 to 480 with no sideways
                // move. Then dy is 20 and dx is 0, so the lock is vertical. accumulatedDeltaY
                // becomes 20, since upward counts as positive, and dragStartY becomes 480.
                if (directionLocked == null && max(dx, dy) > touchSlop) {
                    directionLocked = dy > dx
                    // Re-baseline at the point where the slop is crossed, keeping the movement made so far.
                    accumulatedDeltaY = downRawY - event.rawY
                    dragStartY = event.rawY
                }
                val deltaY = lastRawY - event.rawY
                if (directionLocked == true) {
                    if (deltaY != 0f) {
                        // Re-baseline at the peak/trough so a reversed drag nets to near-zero.
                        dragStartY =
                            if (accumulatedDeltaY > 0f) min(dragStartY, event.rawY)
                            else max(dragStartY, event.rawY)
                        // While accumulatedDeltaY is positive, dragStartY follows the highest
                        // point reached. Say that point is 400 and the finger comes back to 415:
                        // rebasedDelta is -15, past a slop of 10, so accumulatedDeltaY becomes -15
                        // and the baseline moves to 415. The sign therefore tracks the latest
                        // direction that went past the slop.
                        val rebasedDelta = dragStartY - event.rawY
                        if (abs(rebasedDelta) > touchSlop) {
                            accumulatedDeltaY = rebasedDelta
                            dragStartY = event.rawY
                        }
                        verticalSwipeBlock?.invoke(deltaY, false)
                    }
                }
                lastRawY = event.rawY
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /** Only horizontal overscroll arms swipe navigation. */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (BrowserPrefs.swipeBackAnywhere && clampedX && parent != null) {
            overScrolledHorizontally = true
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        val sysTime = event.eventTime
        if (action == MotionEvent.ACTION_DOWN) {
            resetSwipeState()
            velocityTracker = VelocityTracker.obtain()
        }

        var velocityX = 0f
        velocityTracker?.let { velocityTracker ->
            val copy = MotionEvent.obtain(event)
            // Shifts the copy to screen coordinates, so the measured speed does not change as the
            // view's own x moves under the finger.
            copy.offsetLocation(event.rawX - event.x, event.rawY - event.y)
            velocityTracker.addMovement(copy)
            copy.recycle()
            if (action == MotionEvent.ACTION_UP) {
                velocityTracker.computeCurrentVelocity(1)
                velocityX = velocityTracker.xVelocity
                // The release speed is set to 0 in three cases: the last event came more than 40
                // ms after the previous one, the tracker speed is below the fling minimum, or the
                // speed from the last move is below it.
                if (
                    sysTime - lastEventTime > 40 ||
                    abs(velocityX) < minFlingVelocity ||
                    abs(this.velocityX) < minFlingVelocity
                ) {
                    velocityX = 0f
                }
            }
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                longPressPending = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> longPressPending = false
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) {
                    longPressPending = false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Records a tap, using its down time, only when the finger stayed within the slop
                // and lifted before the long-press timeout.
                if (longPressPending && event.eventTime - event.downTime < ViewConfiguration.getLongPressTimeout()) {
                    lastUserTapTime = event.downTime
                }
                longPressPending = false
            }
            MotionEvent.ACTION_CANCEL -> longPressPending = false
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                overScrolledHorizontally = false
                // Swiping can start only when several conditions hold: no HostRules lock,
                // suspension or gesture owner is active, the URL is not a proxy URL, and n()
                // returns false.
                canSwipeNavigate = !HostRules.navigationLocked && !HostRules.swipeSuspended &&
                        HostRules.activeGestureOwner == null &&
                        url?.let { UrlUtils.isProxyUrl(it) } != true && !n()
                allowOverscrollBack = c()
                swipeType = 0
                this.velocityX = 0f
                lastX = 0f
                velocityY = 0f
                lastY = 0f
                swipeCommitted = true
                // startX is the offset that makes rawX + startX the view's new x. With x 0 and
                // rawX 300, startX is -300, so a finger at 420 moves the view to 120.
                startX = x - event.rawX
                lastEventTime = sysTime
            }
            MotionEvent.ACTION_MOVE -> {
                val timeDiff = sysTime - lastEventTime
                if (timeDiff > 0) {
                    if (lastX != 0f) {
                        this.velocityX = (event.rawX - lastX) / timeDiff
                    }
                    if (lastY != 0f) {
                        this.velocityY = (lastY - event.rawY) / timeDiff
                    }
                }
                // Classifies the gesture over its first two measured moves, each of which raises
                // swipeType. The swipe is ruled out if the vertical speed exceeds swipeType × 2.5
                // px/ms or 0.75 of the horizontal speed, or if more than one finger is down. A
                // horizontal speed above 5 px/ms jumps straight to 2. With velX 1.0 and velY 0.5,
                // two moves reach 2; with velY 0.8 the first move already rules it out.
                if (swipeType < 2 && canSwipeNavigate && lastX != 0f && (velocityY != 0f || this.velocityX != 0f)) {
                    swipeType++
                    val absVelX = abs(this.velocityX)
                    val absVelY = abs(velocityY)
                    if (absVelY > swipeType * 2.5 || absVelY > absVelX * 0.75 || event.pointerCount != 1) {
                        canSwipeNavigate = false
                    } else if (absVelX > 5.0f) {
                        swipeType = 2
                    }
                }
                lastX = event.rawX
                lastY = event.rawY
                lastEventTime = sysTime

                if (swipeType > 1 && overScrolledHorizontally && canSwipeNavigate && event.pointerCount == 1) {
                    val newX = event.rawX + startX
                    x = if (newX < 0f && !allowOverscrollBack) 0f else newX
                    xSwipeBlock(x, swipeCommitted)
                    swipeCommitted = false
                    return true
                } else if (!swipeCommitted) {
                    resetSwipeState()
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> resetSwipeState()
            MotionEvent.ACTION_CANCEL -> resetSwipeState()
            MotionEvent.ACTION_UP -> {
                swipeType = 0
                velocityTracker?.recycle()
                velocityTracker = null
                animate().cancel()
                val action2 = if (swipeCommitted) null else xSwipeEndBlock(x, velocityX)
                action2?.also { completeSwipeAction ->
                    super.onTouchEvent(event)

                    // Slides the view a full width toward the side it was dragged to. The speed is
                    // the release speed toward that side, or at least width/180, so the slide
                    // lasts at most 180 ms. With width 1080, x 540 and velocityX 2, speed is
                    // max(2, 6) = 6 and the duration is 540 / 6 = 90 ms.
                    val targetX = if (x > 0f) width else -width
                    val distance = width - abs(x)
                    // Cleared again by resetSwipeState in the end action, so the view ignores
                    // touches until the action has run.
                    swipeInProgress = true

                    if (distance <= 0f) {
                        completeSwipeAction()
                        resetSwipeState()
                    } else {
                        val velocity = if (x > 0f) max(0f, velocityX) else max(0f, -velocityX)
                        val speed = max(velocity, width / 180f)
                        val duration = (distance / speed).roundToLong()
                        animate()
                            .x(targetX.toFloat())
                            .setInterpolator(EaseInterpolator(velocity / speed))
                            .setDuration(duration)
                            .withEndAction {
                                completeSwipeAction()
                                resetSwipeState()
                            }
                            .start()
                    }
                    return true
                }
                if (x != 0f) {
                    animate()
                        .x(0f)
                        .setInterpolator(DecelerateInterpolator())
                        .setDuration(250)
                        .withEndAction { resetSwipeState() }
                        .start()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        // The view's context must be a BrowserActivity, or the cast throws. A long press is
        // swallowed while the current popup has a pending event or is pressed.
        val popup = (context as BrowserActivity).currentPopup
        if (popup != null && (popup.pendingEvent != null || popup.pressed)) return true
        return super.performLongClick()
    }

    override fun s() {
        resetDirectionLock(fromPointer = true)
        resetSwipeState()
        super.s()
    }

    /** Reports the end of a vertical drag if the direction was locked; fromPointer reports zero instead of
     *  the accumulated distance. */
    fun resetDirectionLock(fromPointer: Boolean) {
        if (directionLocked == true) verticalSwipeBlock?.invoke(if (fromPointer) 0f else accumulatedDeltaY, true)
        directionLocked = false
    }

    fun resetSwipeState() {
        animate().cancel()
        swipeInProgress = false
        velocityTracker?.recycle()
        velocityTracker = null
        x = 0f
        swipeType = 0
        overScrolledHorizontally = false
        // Stays false for the rest of the gesture; only the next ACTION_DOWN computes it again.
        canSwipeNavigate = false
        if (!swipeCommitted) {
            swipeCommitted = true
            xSwipeBlock(0f, false)
        }
    }
}

/** The web view of a tab under the name the clients use. */
typealias TabWebView = SwipeNavigationWebView
