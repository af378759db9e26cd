package alook.browser.files.fragment

import android.content.DialogInterface
import me.d_2

/**
 * The create-error alert gets a single OK action and no cancel.
 */
object CreateErrorDialog : (d_2<DialogInterface>) -> Unit {
    override fun invoke(dialog: d_2<DialogInterface>) {
        dialog.c(android.R.string.ok, NoopDialogClickListener)
    }
}
