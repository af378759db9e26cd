/*
 * Fullscreen overlay that turns a press held on its bottom strip into a progress ring, and on
 * first use lays a dark tip over the whole view. A press in the strip is copied into pendingEvent,
 * and progressRunnable is posted to run after the system long-press timeout. Moving past the touch
 * slop, lifting, cancelling, resizing and detaching all end in resetState and cancelLongPress,
 * which remove both runnables, recycle the copy and reset the ring. showToolbarCallback and
 * cancelPageTouch are lateinit and must be assigned before any code reads them.
 */
package app.ui

import alook.browser.AppUtils
import alook.browser.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._FrameLayout
import app.playback.DelayedAction
import app.playback.ViewUpdateRunnable
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.dip

class FullscreenGuideView(ctx: Context) : _FrameLayout(ctx) {
    /**
     * This value is both the tip's strip height and the touch zone: on a 1920 px tall view at 3x
     * density it is 144 px, so downs at y ≥ 1776 start a press.
     */
    private val bottomBarHeight = context.dip(48)
    private val touchSlop = ViewConfiguration.get(ctx).scaledTouchSlop
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
    @JvmField val longPressDelay: Long = 1000
    @JvmField val progressView = CircleProgressView(ctx)
    private val location = IntArray(2)
    @JvmField var pendingEvent: MotionEvent? = null
    @JvmField var toolbarView: _FrameLayout? = null
    @JvmField var pressed = false

    lateinit var showToolbarCallback: () -> Unit
    lateinit var cancelPageTouch: (MotionEvent) -> Unit

    @JvmField val longPressRunnable = ViewUpdateRunnable(this, 1)
    private val progressRunnable = DelayedAction(this, 1)

    init {
        // The tip is built only while the "hasClickFullscreenToolbar1" preference is false or
        // absent. buildTip also adds it as a child, so it must run before the ring is added if the
        // ring is to draw above it.
        toolbarView = if (!AppUtils.defaultPrefs.getBoolean("hasClickFullscreenToolbar1", false)) buildTip() else null

        val size = context.dip(56)
        FrameLayout.LayoutParams(size, size).run {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = context.dip(112)
            addView(progressView, this)
        }
    }

    /**
     * Builds a full-size, near-opaque black overlay and attaches it to this view. It holds a 48dp
     * strip at the bottom with a 1dp light line along its top edge, plus a centred column of three
     * texts with 24dp side margins.
     */
    private fun buildTip(): _FrameLayout {
        val tipView = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        tipView.setBackgroundColor(Color.argb(242, 0, 0, 0))

        val bottomStrip = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(tipView), 0))
        bottomStrip.setBackgroundColor(Color.argb(46, 130, 197, 165))
        View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bottomStrip), 0)).apply {
            setBackgroundColor(Color.argb(102, 165, 216, 189))
            AnkoInternals.addView(bottomStrip, this)
            layoutParams = FrameLayout.LayoutParams(-1, bottomStrip.context.dip(1))
        }
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bottomStrip), 0)).apply {
            textSize = 13f
            setTextColor(Color.rgb(194, 231, 212))
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            gravity = Gravity.CENTER
            setIncludeFontPadding(false)
            setText(R.string.fullscreen_bottom_edge)
            AnkoInternals.addView(bottomStrip, this)
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        AnkoInternals.addView(tipView, bottomStrip)
        bottomStrip.layoutParams = FrameLayout.LayoutParams(-1, bottomBarHeight).apply {
            gravity = Gravity.BOTTOM
        }

        val texts = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(tipView), 0))
        texts.orientation = LinearLayout.VERTICAL
        texts.gravity = Gravity.CENTER_HORIZONTAL
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(texts), 0)).apply {
            textSize = 40f
            setTextColor(Color.WHITE)
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            gravity = Gravity.CENTER
            setIncludeFontPadding(false)
            setText(R.string.fullscreen_long_press)
            AnkoInternals.addView(texts, this)
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                bottomMargin = texts.context.dip(21)
            }
        }
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(texts), 0)).apply {
            textSize = 17f
            setTextColor(Color.rgb(229, 229, 229))
            gravity = Gravity.CENTER
            setIncludeFontPadding(false)
            setText(R.string.fullscreen_edge_location)
            AnkoInternals.addView(texts, this)
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                bottomMargin = texts.context.dip(5)
            }
        }
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(texts), 0)).apply {
            textSize = 13f
            setTextColor(Color.argb(153, 255, 255, 255))
            gravity = Gravity.CENTER
            setIncludeFontPadding(false)
            setText(R.string.fullscreen_cover_hint)
            AnkoInternals.addView(texts, this)
            layoutParams = LinearLayout.LayoutParams(-1, -2)
        }
        AnkoInternals.addView(tipView, texts)
        texts.layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER
            leftMargin = tipView.context.dip(24)
            rightMargin = tipView.context.dip(24)
        }

        AnkoInternals.addView(this, tipView)
        tipView.layoutParams = FrameLayout.LayoutParams(-1, -1)
        return tipView
    }

    /**
     * A press on the bottom edge held past the long-press timeout starts the progress ring, which
     * brings up the toolbar when full; moving away or lifting first cancels it. Other touches go to
     * the page, except that a tap closes the tip while it is shown.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down above the strip only closes the tip. While the tip is shown it is removed
                // and the down is consumed; otherwise false is returned, so this view receives
                // none of the rest of that gesture.
                if (event.y < height - bottomBarHeight) {
                    val tip = toolbarView ?: return false
                    removeView(tip)
                    toolbarView = null
                    return true
                }
                // A copy is kept because the framework may reuse the passed event after dispatch.
                // The copy is the origin for the slop check and is recycled in cancelLongPress.
                pendingEvent = MotionEvent.obtain(event)
                postDelayed(progressRunnable, longPressTimeout)
            }
            // Either axis alone can cancel: with a slop of 16 px, a 20 px drift in x from the down
            // point resets, while 10 px in both x and y does not.
            MotionEvent.ACTION_MOVE -> pendingEvent?.let { if (Math.abs(event.y - it.y) > touchSlop || Math.abs(event.x - it.x) > touchSlop) resetState() }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> resetState()
        }
        return true
    }

    /**
     * The move, lift, detach and resize paths all end here, clearing pending work through
     * cancelLongPress and dropping the pressed flag.
     */
    fun resetState() {
        cancelLongPress()
        pressed = false
    }

    override fun cancelLongPress() {
        super.cancelLongPress()
        removeCallbacks(progressRunnable)
        removeCallbacks(longPressRunnable)
        // This pairs with MotionEvent.obtain in onTouchEvent, and clearing the field afterwards
        // keeps the move check from reading a recycled event.
        pendingEvent?.recycle()
        pendingEvent = null
        progressView.reset()
    }

    /**
     * Resetting before detach keeps queued runnables from firing on a detached view and releases
     * the copied event.
     */
    override fun onDetachedFromWindow() {
        resetState()
        super.onDetachedFromWindow()
    }

    /**
     * A new height moves the strip, so a press tracked against the old size is dropped.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        resetState()
    }

    companion object {
        // Read (and unused) by the view's runnables.
        const val UNSET = 0
        const val DEFAULT_VALUE = 0
    }
}
