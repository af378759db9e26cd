/*
 * Posted after a copy to report the outcome. It shows a toast when the shared error holder is null
 * or empty and shows the error otherwise, then refreshes the list either way.
 */
package alook.browser.files.fragment

import alook.browser.R
import kotlin.jvm.internal.Ref
import util.Extensions

class CopyPathRunnable(
    private val errorMessage: Ref.ObjectRef<String?>,
    private val fragment: FileViewFragment
) : Runnable {
    override fun run() {
        if (errorMessage.element.isNullOrEmpty()) {
            fragment.activity?.let { Extensions.showToast(it, R.string.copied) }
        } else {
            fragment.showErrorFromExtract(errorMessage.element)
        }
        fragment.refreshFileList()
    }
}
