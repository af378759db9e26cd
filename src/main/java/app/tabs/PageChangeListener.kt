/*
 * Forwards page selection and scroll state changes from a PagerView to optional callbacks. A null
 * callback drops the event, and scroll offsets are always ignored.
 */
package app.tabs

import pager.PagerView

class PageChangeListener : PagerView.PageListener {
    var scrollStateCallback: ((Int) -> Unit)? = null
    var pageSelectedCallback: ((Int) -> Unit)? = null
    override fun onPageScrolled(positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        if (pageSelectedCallback != null) {
            pageSelectedCallback!!.invoke(position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (scrollStateCallback != null) {
            scrollStateCallback!!.invoke(state)
        }
    }
}
