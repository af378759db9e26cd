/*
 * Gives an alert an OK button with no extra action and a View button that opens the file held in
 * the shared reference.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

class ViewFileAlert(
    private val activity: BrowserActivity,
    private val file: Ref.ObjectRef<File>
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.ok, CloseDialogListener)
        builder.negativeButton(R.string.view, ViewFileListener(this.activity, this.file))
    }
}
