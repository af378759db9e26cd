/*
 * Shows the outcome held in a shared string holder: a null or empty message means success and
 * shows a toast, and any other message goes to showErrorFromExtract. The file list is refreshed in
 * both cases.
 */
package alook.browser.files.fragment

import alook.browser.R
import util.showToast
import kotlin.jvm.internal.Ref

class ExtractResultAction(
    private val result: Ref.ObjectRef<String?>,
    private val fragment: FileViewFragment
) : Runnable {
    override fun run() {
        if (result.element.isNullOrEmpty()) {
            fragment.activity?.let {
                it.showToast(R.string.success)
            }
        } else {
            FileViewFragment.showErrorFromExtract(fragment, result.element!!)
        }
        fragment.refreshFileList()
    }
}
