/*
 * Styles a TextView as the homepage title: text size 16, ellipsized at the end, centred, and drawn
 * with a 0.8 stroke width.
 */
package alook.browser

import android.widget.TextView
import app.ui.util.setEllipsizeEnd
import app.ui.util.setStrokeWidth2
import app.ui.util.setTextSizeValue

object TitleTextStyler : Function1<TextView, Unit> {

    override fun invoke(view: TextView) {
        // Set the homepage title text.
        view.setText(R.string.homepage)

        setTextSizeValue(view, 16f)

        view.setEllipsizeEnd()

        // Center the text.
        view.gravity = android.view.Gravity.CENTER
        view.setStrokeWidth2(0.8f)
    }
}
