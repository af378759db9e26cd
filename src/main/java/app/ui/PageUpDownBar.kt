/*
 * Shows a draggable bar that holds a page-up button at its top and a page-down button at its
 * bottom. onInterceptTouchEvent records each touch-down and takes over the gesture once the finger
 * moves more than 5 pixels, so a drag does not also click a button. onTouchEvent then moves the
 * bar, keeping it inside its parent. On release it saves the chosen side and its vertical fraction
 * in the default preferences and animates to 8dp from that edge. The companion reads those two
 * saved values back.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.DispatchClickListener
import alook.browser.AppUtils as PrefMgr
import alook.browser.R
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageButton
import org.jetbrains.anko._FrameLayout
import app.userscript.ClickDispatchListener
import kotlin.math.abs
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.dip

class PageUpDownBar(ctx : Context) : _FrameLayout(ctx) {
    /**
     * Reading either callback before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var pageUpCallback : () -> Unit
    lateinit var pageDownCallback : () -> Unit
    private lateinit var pageUpButton : ImageButton
    private lateinit var pageDownButton : ImageButton
    
    companion object {
        const val DEFAULT_VALUE = 0

        /** Whether the bar was last let go nearer the left edge (its release saves it). */
        val isPinnedToLeft: Boolean get() = PrefMgr.getDefaultPrefs().getBoolean("isPageUpDownBarPinToLeft", false)

        /** Its top as a fraction of its parent's height, as its release saved it. */
        val pinYRate: Float get() = PrefMgr.getDefaultPrefs().getFloat("pageUpDownBarPinYRate", 0.5f)
    }
    
    /**
     * Cast fails when the bar has no parent; the same applies to every (parent as View) below.
     */
    private val parentHeight get() = (parent as View).height
    private val parentWidth get() = (parent as View).width

    /**
     * Turns true only past the move threshold and stays true until the next ACTION_DOWN resets it.
     */
    private var isDragging = false
    /**
     * View position minus raw touch position, so x = rawX + offset keeps the grab point under the
     * finger: x 100, rawX 130 gives -30, and moving to rawX 180 puts x at 150.
     */
    private var dragOffsetX = 0.0f
    private var dragOffsetY = 0.0f
    /**
     * The x change between two move events, not a change per unit of time.
     */
    private var swipeVelocityX = 0.0f
    private var lastTouchX = 0.0f
    private var downRawX = 0.0f
    private var downRawY = 0.0f

    /**
     * Kept so a new release cancels any pin animation still running.
     */
    private var pinAnimator : ViewPropertyAnimator? = null

    init {
        loadUIPageUpDownBar(ctx)
    }

    override fun onInterceptTouchEvent(ev : MotionEvent) : Boolean {
        when(ev.action) {
            // Intercept returns false here, so the touched button still receives the down event.
            MotionEvent.ACTION_DOWN -> {
                swipeVelocityX = 0.0f
                lastTouchX = 0.0f
                dragOffsetX = x - ev.rawX
                dragOffsetY = y - ev.rawY
                isDragging = false
                downRawX = ev.rawX
                downRawY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Either axis past 5 raw pixels starts a drag; from then on this returns true and
                // later events come to onTouchEvent.
                if(!isDragging && (abs(ev.rawX - downRawX) > 5.0f || abs(ev.rawY - downRawY) > 5.0f)) {
                    isDragging = true
                }
            }
        }
        return isDragging
    }

    override fun onTouchEvent(ev : MotionEvent) : Boolean {
        when(ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // A lastTouchX of 0 marks the first move after a down, so no delta is taken from
                // the reset value.
                if(lastTouchX != 0.0f) {
                    // Positive when ev.x rose since the last move; the release step compares it
                    // against 40 and -40.
                    swipeVelocityX = ev.x - lastTouchX
                }
                lastTouchX = ev.x

                // The bottom limit also reserves Dimens.mainSizeOffset: with parent height 1000,
                // bar height 200 and an offset of 100, newY is capped at 700.
                var newX = ev.rawX + dragOffsetX
                var newY = ev.rawY + dragOffsetY
                if(newX < 0.0f) newX = 0.0f
                else if(newX + width > (parent as View).width) newX = ((parent as View).width - width).toFloat()

                if(newY < 0.0f) newY = 0.0f
                else if(newY + height + Dimens.mainSizeOffset > (parent as View).height) {
                    newY = ((parent as View).height - height - Dimens.mainSizeOffset).toFloat()
                }
                x = newX
                y = newY
            }
            MotionEvent.ACTION_UP -> {
                // Pin to the nearer side unless a horizontal swipe points the other way, and remember the vertical position
                pinAnimator?.cancel()
                // With parent width 1000, bar width 100 and x 300, the centre is 350 < 500, so the
                // bar goes left unless the swipe delta is 40 or more; a delta below -40 sends it
                // left from anywhere.
                PrefMgr.putBoolean("isPageUpDownBarPinToLeft", (x + width / 2 < (parent as View).width / 2 && swipeVelocityX < 40.0f) || swipeVelocityX < -40.0f)
                // Fraction of the parent height, e.g. y 250 in a parent of 1000 saves 0.25.
                val rate =  y / (parent as View).height
                PrefMgr.getDefaultPrefs().edit().putFloat("pageUpDownBarPinYRate", rate).apply()
                
                // Left side sits 8dp from the left edge; right side puts the bar's right edge 8dp
                // from the parent's right edge.
                val targetX = if(PrefMgr.getDefaultPrefs().getBoolean("isPageUpDownBarPinToLeft", false)) Dimens.SIZE_8DP else (parent as View).width - Dimens.SIZE_8DP - width
                // Only x is animated, over 200ms; y stays where the finger let go.
                pinAnimator = animate().x(targetX.toFloat()).setDuration(200L).apply { start() }
            }
        }
        // Consumes every event that reaches here, including touches on the frame outside the
        // buttons.
        return true
    }

    private fun loadUIPageUpDownBar(ctx : Context) {
        pageUpButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply button@{
            setImageDrawable(DrawableFactory.createSelectorDrawable(ctx.getDrawable(R.drawable.menu_pageup), ctx.getDrawable(R.drawable.menu_pageup_sel)))
            setOnClickListener(ClickDispatchListener(1, this@PageUpDownBar))
            background = null
            AnkoInternals.addView(this@PageUpDownBar, this@button)
            // Both buttons fill the width at 39dp high; the page-down one is pinned to the bottom
            // by gravity.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (this@PageUpDownBar.context).dip(39))
        }

        pageDownButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)).apply button@{
            setImageDrawable(DrawableFactory.createSelectorDrawable(ctx.getDrawable(R.drawable.menu_pagedown), ctx.getDrawable(R.drawable.menu_pagedown_sel)))
            setOnClickListener(DispatchClickListener(3, this@PageUpDownBar))
            background = null
            AnkoInternals.addView(this@PageUpDownBar, this@button)
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (this@PageUpDownBar.context).dip(39)).apply {
                gravity = Gravity.BOTTOM
            }
        }

        // Dimmed once at creation with ThemeColors.dimRatio.
        pageUpButton.alpha = ThemeColors.dimRatio
        pageDownButton.alpha = ThemeColors.dimRatio
    }
}
