/*
 * Opens the file viewer on the reference's element, which is read when the button is pressed
 * rather than when the listener is built.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File
import kotlin.jvm.internal.Ref

class ViewFileListener(
    private val activity: BrowserActivity,
    private val file: Ref.ObjectRef<File>
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        this.activity.openFileViewer(this.file.element)
    }
}
