/*
 * LinearLayout for the user script menu that caps its height at the visible window area minus a 24
 * dp margin, and closes the menu on any configuration change.
 */
package app.userscript

import alook.browser.BrowserActivity
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import util.DensityUtils

internal class MaxHeightLinearLayout internal constructor(
    activity: BrowserActivity,
    private val host: UserScriptMenu
) : LinearLayout(activity) {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        host.dismiss()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rect = Rect()
        host.activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        val dp = DensityUtils.dp(host.activity, 24)
        val height = rect.height() - dp
        // Mode 0 is UNSPECIFIED, so the cap is used alone; otherwise the smaller of the parent
        // size and the cap is sent as AT_MOST (Int.MIN_VALUE). For example, visible 2000 px,
        // margin 72 px, parent 1500: min(1500, 1928) = 1500.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                if (View.MeasureSpec.getMode(heightMeasureSpec) == 0) {
                    height
                } else {
                    Math.min(View.MeasureSpec.getSize(heightMeasureSpec), height)
                },
                Int.MIN_VALUE
            )
        )
    }

}
