/*
 * Runs on the UI thread once compression ends, hiding the progress HUD and reloading the file
 * list.
 */
package alook.browser.files.fragment

import com.kaopiz.kprogresshud.KProgressHUD

class ProgressDismissRunnable(
    private val progressHud: KProgressHUD,
    private val fragment: FileViewFragment
) : Runnable {
    override fun run() {
        progressHud.dismiss()
        fragment.refreshFileList()
    }
}
