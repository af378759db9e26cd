package alook.browser

import app.ui.AlertDialogBuilder
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The buttons of the "saved" dialog after a page is saved for offline reading: OK, or open the
 * saved file in the file viewer.
 */
class OpenSavedFileAction(
    private val activity: BrowserActivity,
    private val target: Ref.ObjectRef<File>
) : (AlertDialogBuilder) -> Unit {
    override fun invoke(builder: AlertDialogBuilder) {
        builder.positiveButton(android.R.string.ok) {}
        builder.negativeButton(R.string.view) { activity.openFileViewer(target.element) }
    }
}
