package app.settings

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

/** Keeps where the row was last touched (in the window), so its menu opens there. */
class TranslateController(
    private val touchX: Ref.ObjectRef<Any?>,
    private val touchY: Ref.ObjectRef<Any?>,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        touchX.element = location[0] + event.x.toInt()
        touchY.element = location[1] + event.y.toInt()
        return false
    }
}
