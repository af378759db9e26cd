/*
 * Reports the result of a background copy on the UI thread, then reloads the file list whether the
 * copy succeeded or not.
 */
package alook.browser.filelist

import alook.browser.R
import alook.browser.ViewUtils
import kotlin.jvm.internal.Ref

class ClipboardCopyRunnable(
    private val resultHolder: Ref.ObjectRef<String?>,
    private val fragment: FileListFragment
) : Runnable {
  override fun run() {
    val err = resultHolder.element
    // A null or empty message means success; the success toast is skipped when the fragment has no
    // activity.
    if (err.isNullOrEmpty()) {
      fragment.activity?.let { activity ->
        ViewUtils.showSuccessMessage(activity, R.string.copied)
      }
    } else {
      FileListFragment.showFailedMessage(fragment, err)
    }
    fragment.reloadFiles()
  }
}
