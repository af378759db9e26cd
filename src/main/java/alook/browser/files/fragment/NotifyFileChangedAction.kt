/*
 * Item-click handler that ignores which item was chosen and reports the file as changed. It does
 * so only when the activity also implements FileActivityCallback.
 */
package alook.browser.files.fragment

import alook.browser.FileActivityCallback
import alook.browser.files.activity.FileActivity
import java.io.File

class NotifyFileChangedAction(
    private val activity: FileActivity,
    private val file: File
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        notifyFileChanged(which)
    }

    fun notifyFileChanged(which: Int) {
        if (activity is FileActivityCallback) {
            activity.onFileChanged(file)
        }
    }
}
