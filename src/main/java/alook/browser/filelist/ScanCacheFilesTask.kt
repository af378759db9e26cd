/*
 * Background task that copies each entry of the fragment's cacheActionFiles into the target folder
 * under a unique name, without overwriting. Copy errors are collected rather than stopping the
 * loop, and the outcome is reported on the UI thread.
 */
package alook.browser.filelist

import alook.browser.ViewUtils
import org.jetbrains.anko.AnkoAsyncContext
import java.io.File
import kotlin.jvm.internal.Ref

class ScanCacheFilesTask(
    private val fragment: FileListFragment,
    private val file: File
) : (AnkoAsyncContext<*>) -> Unit {
  override fun invoke(scope: AnkoAsyncContext<*>) {
    val holder = Ref.ObjectRef<String?>()
    fragment.cacheActionFiles.forEach { f ->
      val name = f.name
      f.copyRecursively(ViewUtils.uniqueFile(file, name), false, CopyErrorHandler(holder))
    }
    fragment.requireActivity().runOnUiThread(ClipboardCopyRunnable(holder, fragment))
  }
}
