/*
 * Dismisses the progress overlay if one was given; a null progress does nothing.
 */
package alook.browser

import com.kaopiz.kprogresshud.KProgressHUD

class DismissProgressAction(private val progress: KProgressHUD?) : () -> Unit {
    override operator fun invoke() {
        dismissProgress()
    }

    fun dismissProgress() {
        progress?.dismiss()
    }
}
