/*
 * Wraps an AlertDialog.Builder from DarkTheme.createAlertBuilder behind the AlertBuilder
 * interface, so callers set the message, buttons, list items, icon and cancelability, then show
 * the dialog. Every setter writes straight through to the wrapped builder. The interface overrides
 * route to the set* methods, with String overloads using the text as given and Int overloads
 * taking string resource ids. show() comes last, since it builds the dialog from whatever was set
 * before it.
 */
package app.ui

import alook.browser.DarkTheme
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.action.AlertBuilder

class AlertDialogBuilder(ctx : Context) : AlertBuilder {
    @JvmField
    val builder = DarkTheme.createAlertBuilder(ctx, false)
    val delegate: AlertDialog.Builder get() = builder

    fun setMessage(messageId : Int) {
        builder.setMessage(messageId)
    }

    fun setPositiveButton(buttonId : Int, listener : (DialogInterface) -> Unit) {
        // Android's listener passes (dialog, which); which is dropped because each button has its
        // own listener.
        builder.setPositiveButton(buttonId) { dialog, _ -> listener(dialog) }
    }

    fun setNegativeButton(buttonId : Int, listener : (DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonId) { dialog, _ -> listener(dialog) }
    }

    fun setNeutralButton(buttonId : Int, listener : (DialogInterface) -> Unit) {
        builder.setNeutralButton(buttonId) { dialog, _ -> listener(dialog) }
    }

    fun setOnCancelListener(listener : (DialogInterface) -> Unit) {
        builder.setOnCancelListener(listener)
    }

    /**
     * The backing field keeps the last id so the getter returns it; the builder only sees the
     * value once it is assigned.
     */
    override var iconResource : Int = 0
        set(iconId) {
            field = iconId
            builder.setIcon(iconId)
        }

    override fun <T> items(items : List<T>, onItemSelected : (DialogInterface, T, Int) -> Unit) {
        // Items are displayed by toString(), and the tapped index maps back to the original
        // element: for [a, b, c], tapping the second row calls onItemSelected(dialog, b, 1).
        builder.setItems(items.map{it.toString()}.toTypedArray()) { dialog, which -> onItemSelected(dialog, items[which], which) }
    }

    /**
     * Assigning updates both the backing field read by the getter and the builder.
     */
    override var isCancelable : Boolean = false
        set(cancelable) {
            field = cancelable
            builder.setCancelable(cancelable)
        }

    fun setPositiveButtonText(text : String, listener : (DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> listener(dialog) }
    }

    override fun items(items : List<CharSequence>, onItemSelected : (DialogInterface, Int) -> Unit) {
        builder.setItems(items.map{it.toString()}.toTypedArray()) { dialog, index -> onItemSelected(dialog, index) }
    }

    fun setNegativeButtonText(text : String, listener : (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> listener(dialog) }
    }

    override fun onCancelled(handler : (DialogInterface) -> Unit) = setOnCancelListener(handler)
    override fun positiveButton(buttonText : String, onClicked : (DialogInterface) -> Unit) = setPositiveButtonText(buttonText, onClicked)
    override fun positiveButton(buttonTextResource : Int, onClicked : (DialogInterface) -> Unit) = setPositiveButton(buttonTextResource, onClicked)
    override fun negativeButton(buttonText : String, onClicked : (DialogInterface) -> Unit) = setNegativeButtonText(buttonText, onClicked)
    override fun negativeButton(buttonTextResource : Int, onClicked : (DialogInterface) -> Unit) = setNegativeButton(buttonTextResource, onClicked)
    override fun neutralPressed(buttonTextResource : Int, onClicked : (DialogInterface) -> Unit) = setNeutralButton(buttonTextResource, onClicked)

    /**
     * Builds and displays the dialog in one call, returning it so the caller can dismiss it later.
     */
    override fun show() : AlertDialog = builder.show()
}
