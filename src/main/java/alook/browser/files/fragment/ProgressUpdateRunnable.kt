/*
 * Posted before each file is compressed. It sets the HUD progress to that file's index and the
 * label to the file's name.
 */
package alook.browser.files.fragment

import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File

class ProgressUpdateRunnable(
    private val progressHud: KProgressHUD,
    private val index: Int,
    private val files: List<@JvmWildcard File>
) : Runnable {
    override fun run() {
        // The raw index is passed, not a percentage.
        progressHud.setProgress(index)
        progressHud.setLabel(files[index].name)
    }
}
