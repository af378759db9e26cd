package dialogs

import android.app.Activity
import android.content.Context
import app.ui.AlertDialogBuilder
import app.ui.showDialog
import app.ui.showMultiFieldDialog
import app.ui.showTextDialog

// The dialogs under the names the settings screen calls them by; app.ui builds them.

/** A message dialog; [setup] adds its buttons. */
fun Context.confirm(message: Int, title: Int?, setup: (AlertDialogBuilder) -> Unit): AlertDialogBuilder =
    showDialog(message, title) { setup(this) }

/** A dialog with a text message (none when null or empty); [setup] adds its buttons. */
fun Context.alert(message: String?, title: String?, setup: (AlertDialogBuilder) -> Unit): AlertDialogBuilder =
    showTextDialog(message, title) { setup(this) }

/**
 * One text field per entry of [values], each with its hint; OK hands the texts, in order, to
 * [onDone].
 */
fun Activity.inputDialog(values: List<String>, title: String, hints: List<Int>, hideKeyboard: Boolean, onDone: (List<String>) -> Unit) {
    showMultiFieldDialog(values, title, hints, hideKeyboard) { fields -> onDone(fields.map { it.text.toString() }) }
}
