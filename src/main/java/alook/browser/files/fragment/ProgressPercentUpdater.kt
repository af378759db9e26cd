/*
 * Sets the HUD label and a percentage computed from current and total.
 */
package alook.browser.files.fragment

import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

class ProgressPercentUpdater(
    private val progressHud: KProgressHUD,
    private val text: String,
    private val current: Int,
    private val total: Int
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        progressHud.setLabel(text)
        // Double arithmetic avoids integer truncation, so current 3 of total 4 gives 0.75 * 100 =
        // 75. A total of 0 gives NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
        progressHud.setProgress((current * 1.0 / total * 100).toInt())
    }
}
