/*
 * Error callback for copyRecursively: it stores the exception's message in the shared holder and
 * returns SKIP so copying continues. A later error overwrites an earlier one.
 */
package alook.browser.filelist

import kotlin.io.OnErrorAction
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

class CopyErrorHandler(
    private val errorHolder: Ref.ObjectRef<String?>
) : Function2<File, IOException, OnErrorAction> {
  override fun invoke(f: File, e: IOException): OnErrorAction {
    errorHolder.element = e.localizedMessage
    return OnErrorAction.SKIP
  }
}
