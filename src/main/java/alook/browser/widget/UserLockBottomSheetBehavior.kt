package alook.browser.widget

import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The tab tray's bottom sheet: while locked (an empty private mode) the user can't drag it.
 * Q holds the callbacks told of state changes and slides; C sets the peek height, D the state and
 * B whether it can hide, under the names the tray calls.
 */
class UserLockBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {
    var locked = false
    val Q = ArrayList<BottomSheetCallback>()

    init {
        addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Q.toList().forEach { it.onStateChanged(bottomSheet, newState) }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Q.toList().forEach { it.onSlide(bottomSheet, slideOffset) }
            }
        })
    }

    fun B(hideable: Boolean) = setHideable(hideable)

    fun C(peekHeight: Int) = setPeekHeight(peekHeight)

    fun D(state: Int) = setState(state)

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        !locked && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        !locked && super.onTouchEvent(parent, child, event)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int,
    ): Boolean = !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
}
