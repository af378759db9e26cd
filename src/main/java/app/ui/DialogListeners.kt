package app.ui

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import keyboard.KeyboardUtils
import tabs.CompleteTask

// The button, cancel and show listeners of the input dialogs in DialogsKt.

/** The action of a dialog's neutral button. */
typealias NeutralAction = () -> Unit

/** OK of a one-field dialog: hands over the field's text. */
class EditTextConfirmListener(private val onResult: ((String) -> Unit)?, private val editText: EditText) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onResult?.invoke(editText.text.toString())
    }
}

/** Cancel of a one-field dialog. */
class IconLoadCallback(private val cancelCallback: CompleteTask?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        cancelCallback?.invoke()
    }
}

/** OK of a multi-field dialog: hands over every field, in creation order. */
class BackClickListener(private val onResult: ((List<EditText>) -> Unit)?, private val fields: List<EditText>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onResult?.invoke(fields)
    }
}

/** Cancel of a multi-field dialog. */
class DoneClickListener(private val cancelAction: (() -> Unit)?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        cancelAction?.invoke()
    }
}

/** The neutral button of a multi-field dialog. */
class ScriptBundle(private val neutralAction: NeutralAction?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        neutralAction?.invoke()
    }
}

/** When a one-field dialog shows, its field takes the focus; Enter in it acts as OK. */
class ColorPickedCallback(
    private val dialog: DialogInterface,
    private val onResult: ((String) -> Unit)?,
    private val editText: EditText,
) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        editText.requestFocus()
        onEnter(editText) {
            onResult?.invoke(editText.text.toString())
            dialog.dismiss()
        }
    }
}

/**
 * When a multi-field dialog shows, the first field takes the focus; Enter in the last field acts
 * as OK, hiding the keyboard first when [hideKeyboard].
 */
class DrawableHelper(
    private val fields: List<EditText>,
    private val hideKeyboard: Boolean,
    private val onResult: ((List<EditText>) -> Unit)?,
    private val dialog: DialogInterface,
) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        val last = fields.lastOrNull() ?: return
        fields.first().requestFocus()
        onEnter(last) {
            if (hideKeyboard) KeyboardUtils.hideKeyboard(last)
            onResult?.invoke(fields)
            dialog.dismiss()
        }
    }
}

private fun onEnter(editText: EditText, action: () -> Unit) {
    editText.setOnEditorActionListener { _, actionId, event ->
        val enter = actionId == EditorInfo.IME_ACTION_DONE ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        if (enter) action()
        enter
    }
}
