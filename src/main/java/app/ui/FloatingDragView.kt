/*
 * Shows a draggable icon in its own overlay window. The constructor adds it to the WindowManager
 * straight away, at the position and size of the given rect. The same mLayoutParams instance
 * stores the window position, and every move updates it. Touch handling moves the window by the
 * finger's raw screen deltas. Once a drag passes the touch slop, events are consumed so the drag
 * does not also count as a click. Because the window is added during construction, callers remove
 * it later through container.
 */
package app.ui

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.Dimens
import alook.browser.DarkTheme
import alook.browser.R
import alook.browser.ViewUtils
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import kotlin.math.abs

/**
 * 可拖动的悬浮图标
 */
class FloatingDragView(
    activity: BrowserActivity,
    rect: Rect
) : AppCompatImageButton(activity, null) {

    var windowManager: WindowManager
    /**
     * x and y here are the live window position; getWindowX and getWindowY read them back.
     */
    val mLayoutParams = WindowManager.LayoutParams()

    init {
        ViewUtils.applyClickEffect(this)
        (if(DarkTheme.isNightMode) R.drawable.ebook_night else R.drawable.ebook).let {
            setImageResource(it)
        }
        scaleType = ImageView.ScaleType.CENTER
        windowManager = AppUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // 设置WindowManager.LayoutParams
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                // With these flags, touches outside the icon go to the windows behind it, the icon
                // never takes key focus, and it may be placed partly off screen.
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        mLayoutParams.format = PixelFormat.RGBA_8888
        mLayoutParams.windowAnimations = R.style.Animation_EnterAndExitAnimation
        mLayoutParams.gravity = Gravity.START or Gravity.TOP // 默认放在左上角
        // 设置初始位置
        mLayoutParams.x = rect.left
        mLayoutParams.y = rect.top
        // 设置宽高
        mLayoutParams.width = rect.width()
        mLayoutParams.height = rect.height()
        // 将FAB添加到WindowManager
        windowManager.addView(this, mLayoutParams)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val moveX = event.rawX
        val moveY = event.rawY
        when (event.action) {
            // Each new gesture resets the drag state and records where it started.
            MotionEvent.ACTION_DOWN -> {
                this.lastX = moveX
                this.lastY = moveY
                this.initX = moveX
                this.initY = moveY
                this.move = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Deltas are measured from the previous event, not from the start. For example,
                // lastX 100 and rawX 108 add 8 px to x.
                val offsetX = moveX - lastX
                val offsetY = moveY - lastY

                // 更新WindowManager.LayoutParams中的x和y坐标
                mLayoutParams.x += offsetX.toInt()
                mLayoutParams.y += offsetY.toInt()

                // 更新FAB在WindowManager中的位置
                windowManager.updateViewLayout(this, mLayoutParams)

                lastX = moveX
                lastY = moveY
                // Distance is measured from the gesture's start point. Once move becomes true, it
                // stays true until the next ACTION_DOWN.
                if (!this.move) {
                    move = (abs(moveX - this.initX) > Dimens.touchSlop
                            || abs(moveY - this.initY) > Dimens.touchSlop)
                }
            }
        }
        // After a drag, every later event, including ACTION_UP, skips super, so no click fires.
        // Short taps fall through to the normal button handling.
        return when {
            move -> true // 消费事件
            else -> super.onTouchEvent(event)
        }
    }

    /**
     * These fields hold per-gesture touch state, which onTouchEvent writes on each event.
     */
    var lastX: Float = 0f
    var lastY: Float = 0f
    var initX: Float = 0f
    var initY: Float = 0f
    var move = false

    // 获取浮动按钮当前的X坐标
    fun getWindowX(): Int {
        return mLayoutParams.x
    }

    // 获取浮动按钮当前的Y坐标
    fun getWindowY(): Int {
        return mLayoutParams.y
    }

    /** What the icon is shown in (the window manager), for removing it. */
    val container: WindowManager get() = windowManager
}
