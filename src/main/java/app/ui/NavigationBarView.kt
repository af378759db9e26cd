/*
 * Navigation bar frame with a thin separator line, a background colour taken from the theme or the
 * caller, an optional wallpaper painter and a frozen mode. While frozen, it swallows all touches
 * before its children see them and, on software canvases, skips drawing ProgressBar children.
 */
package app.ui

import alook.browser.ViewUtils
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import org.jetbrains.anko._FrameLayout
import app.settings.actions.BrowserPrefs
import android.content.Context
import android.graphics.Canvas
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.internals.AnkoInternals

open class NavigationBarView(context: Context, var bottom: Boolean, var home: Boolean) :
    _FrameLayout(context) {
    var wallpaperBackground: ((Canvas) -> Unit)? = null
    var controlsFrozen = false
    val separatorView: View

    init {
        val view = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        view.setBackgroundColor(ThemeColors.chipColor)
        AnkoInternals.addView(this, view)
        // The line is 1 px on the home bar and the theme's separator height elsewhere. A top bar
        // puts it along its bottom edge, while a bottom bar keeps it at the top.
        val params = FrameLayout.LayoutParams(-1, if (home) 1 else MiscUtils.separatorHeight())
        if (!bottom) {
            params.gravity = Gravity.BOTTOM
        }
        view.layoutParams = params
        separatorView = view
        applyBackground(null)
    }

    fun applyBackground(color: Int?) {
        setBackgroundColor(
            when {
                color != null -> color
                home -> ThemeColors.selectedColor
                else -> ThemeColors.primaryTextColor
            }
        )
        // A given non-zero colour on the home bar shows the separator. With 0 or null, the
        // separator takes a theme colour, and on the home bar its visibility then follows the
        // bottom-search or wallpaper preference. Off the home bar, visibility is left as it was.
        if (home && color != null && color != 0) {
            ViewUtils.setVisibleOrGone(separatorView, true)
        } else {
            separatorView.backgroundColor = when {
                    home -> ThemeColors.inactiveColor
                    else -> ThemeColors.chipColor
                }
            if (home) {
                ViewUtils.setVisibleOrGone(separatorView, BrowserPrefs.searchAtBottomDefault || BrowserPrefs.hasWallpaper())
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean = controlsFrozen || super.dispatchTouchEvent(event)

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean =
        if (controlsFrozen && !canvas.isHardwareAccelerated && child is ProgressBar) true else super.drawChild(
            canvas,
            child,
            drawingTime
        )

    /**
     * The wallpaper painter runs before super.onDraw, so it draws above the background colour and
     * beneath the children.
     */
    override fun onDraw(canvas: Canvas) {
        wallpaperBackground?.invoke(canvas)
        super.onDraw(canvas)
    }
}
