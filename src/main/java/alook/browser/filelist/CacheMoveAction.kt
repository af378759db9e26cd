/*
 * Moves the fragment's cacheActionFiles into targetFolder off the UI thread, then reports back on
 * the UI thread. Each file goes to a unique name in the target. A false renameTo or an exception
 * stores its message and the loop goes on, so only the last failure is shown. The list reloads
 * either way.
 */
package alook.browser.filelist

import alook.browser.R
import alook.browser.ViewUtils

import org.jetbrains.anko.AnkoAsyncContext

import java.io.File
import java.io.IOException

class CacheMoveAction(private val fragment: FileListFragment, private val targetFolder: File) : Function1<AnkoAsyncContext<*>, Unit> {

    override fun invoke(scope: AnkoAsyncContext<*>) {
        var errorMsg: String? = null
        for (f in fragment.cacheActionFiles) {
            val dst = ViewUtils.uniqueFile(targetFolder, f.name)
            try {
                if (!f.renameTo(dst)) throw IOException("Cannot move ${f.name}")
            } catch (e: Exception) {
                errorMsg = e.localizedMessage
            }

        }
        fragment.requireActivity().runOnUiThread( Runnable {
            if (!errorMsg.isNullOrEmpty()) {
                FileListFragment.showFailedMessage(fragment, errorMsg)
            } else {
                // The fragment may have detached during the move; then no success message is
                // shown.
                val activity = fragment.activity
                if (activity != null) {
                    ViewUtils.showSuccessMessage(activity, R.string.success)
                }
            }
            fragment.reloadFiles()
        })

    }
}
