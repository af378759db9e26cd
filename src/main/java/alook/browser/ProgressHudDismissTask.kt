/*
 * Task that dismisses the given progress HUD if there is one.
 */
package alook.browser

import com.kaopiz.kprogresshud.KProgressHUD

class ProgressHudDismissTask(private val progressHud: KProgressHUD?) : () -> Unit {
    override fun invoke() {
        progressHud?.dismiss()
    }
}
