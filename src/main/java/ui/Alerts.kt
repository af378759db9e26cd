package ui

import alook.browser.R
import android.content.Context
import android.widget.EditText
import app.ui.showDialog
import app.ui.showTextDialog
import app.ui.showTextEditDialog
import org.jetbrains.anko.AlertBuilder

/** The app's alerts (app.ui dialogs) under the names the file list and the reader use. */
object Alerts {
    fun showAlert(context: Context, message: CharSequence?, title: CharSequence?, init: (AlertBuilder<*>.() -> Unit)? = null) =
        context.showTextDialog(message, title, init)

    fun showAlert(context: Context, messageRes: Int, titleRes: Int?, init: (AlertBuilder<*>.() -> Unit)? = null) =
        context.showDialog(messageRes, titleRes, init)

    fun showConfirm(context: Context, messageRes: Int, titleRes: Int?, init: AlertBuilder<*>.() -> Unit) =
        context.showDialog(messageRes, titleRes, init)

    /** A text field with the title, hint and message; the button passes the text to onConfirm. */
    fun showInputAlert(
        context: Context, text: String?, titleRes: Int, hintRes: Int, message: String?, buttonRes: Int, onConfirm: (String) -> Unit
    ): EditText = context.showTextEditDialog(text, titleRes, hintRes, message, buttonRes, onConfirm)

    fun showEditAlert(context: Context, text: String?, titleRes: Int, hintRes: Int, onConfirm: (String) -> Unit): EditText =
        context.showTextEditDialog(text, titleRes, hintRes, null, R.string.ok, onConfirm)
}

/** An alert with a message (and title) from this context; init adds the buttons. */
fun android.content.Context.showAlert(message: CharSequence?, title: CharSequence?, init: (AlertBuilder<*>.() -> Unit)? = null) =
    Alerts.showAlert(this, message, title, init)

fun android.content.Context.showAlert(messageRes: Int, titleRes: Int?, init: (AlertBuilder<*>.() -> Unit)? = null) =
    Alerts.showAlert(this, messageRes, titleRes, init)
