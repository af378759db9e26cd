/*
 * A text view for one e-book page: it reports how much text fits fully in its visible area and
 * runs a callback with its bounds once, after the first layout. Scrolling is turned off.
 */
package alook.browser.ebook

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * 电子书的页面view组件。
 */
@SuppressLint("ViewConstructor")
class EbookPageView(context: Context) : AppCompatTextView(context, null) {
    var firstLayout = true
    var firstLayoutCallback: ((left: Int, top: Int, right: Int, bottom: Int) -> Unit)? = null

    //可见区域内最后一个完整行的结束位置，没有布局时为-1
    val charNum: Int
        get() {
            val layout = layout ?: return -1

            val visibleViewHeight = height - paddingTop - paddingBottom
            var line = layout.getLineForVertical(visibleViewHeight.takeIf { visibleViewHeight >= 0 } ?: 0)

            while (line > 0 && layout.getLineBottom(line) > visibleViewHeight) {
                line--
            }

            return layout.getLineEnd(line)
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (firstLayout) {
            firstLayout = false
            firstLayoutCallback?.invoke(left, top, right, bottom)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        // 不允许滚动
    }
}
