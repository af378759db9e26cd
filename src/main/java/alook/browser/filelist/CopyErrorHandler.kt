package alook.browser.filelist

import prinelor.ReadAction
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

class CopyErrorHandler(
    private val errorHolder: Ref.ObjectRef<String?>
) : Function2<File, IOException, ReadAction> {
  override fun invoke(f: File, e: IOException): ReadAction {
    // Only the latest error is kept, and SKIP lets the copy continue with other files.
    errorHolder.element = e.localizedMessage
    return ReadAction.SKIP
  }
}
