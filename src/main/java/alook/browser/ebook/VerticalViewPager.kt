/*
 * Extends ViewPager so it can be paged vertically. When vertical is on, a page transformer is
 * installed, and every touch event is copied with its x and y swapped before the ViewPager logic
 * sees it. A vertical drag then acts as the horizontal swipe ViewPager expects.
 */
package alook.browser.ebook

import alook.browser.TextViewStyler
import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class VerticalViewPager(context: Context) : ViewPager(context) {
    var vertical = false
        set(vertical) {
            field = vertical
            val transformer = if (vertical) TextViewStyler() else null
            setPageTransformer(true, transformer)
            // Clears offsets left on the children by the previous transformer, so pages do not
            // stay shifted after switching modes.
            for (p in 0 until childCount) {
                getChildAt(p).translationX = 0F
                getChildAt(p).translationY = 0F
            }
        }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!vertical) {
            return super.onInterceptTouchEvent(ev)
        }
        // A copy is changed, so the caller's event keeps its coordinates. The copy is recycled in
        // finally, even if super throws.
        val event = MotionEvent.obtain(ev)
        swapCoordinates(event)
        try {
            return super.onInterceptTouchEvent(event)
        } finally {
            event.recycle()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!vertical) {
            return super.onTouchEvent(ev)
        }
        val event = MotionEvent.obtain(ev)
        swapCoordinates(event)
        try {
            return super.onTouchEvent(event)
        } finally {
            event.recycle()
        }
    }

    /**
     * Swaps the x and y coordinates of the event, scaled to the view's size.
     */
    fun swapCoordinates(event: MotionEvent) {
        val x = event.x
        val width = width
        val height = height
        val y = event.y
        // Each axis is rescaled to the other's length. With width 1000 and height 2000, a touch at
        // (100, 1500) becomes x = 1500/2000*1000 = 750 and y = 100/1000*2000 = 200.
        event.setLocation(y / height * width, x / width * height)
    }
}
