package app.ui

import alook.browser.DarkTheme
import alook.browser.theme.DialogClickListener
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.action.AlertBuilder
import app.translate.ResultDialogClickListener
import app.userscript.ItemResultListener

/**
 * Maps AlertBuilder calls onto the themed builder from DarkTheme, wrapping each lambda in a
 * listener object.
 */
class AlertDialogBuilder(ctx : Context) : AlertBuilder<AlertDialog> {
    private val builder = DarkTheme.createAlertBuilder(ctx, false)
    
    override fun setPositiveButton(buttonId : Int, listener : (DialogInterface) -> Unit) {
        builder.d(buttonId, PositiveClickListener(listener))
    }

    override fun setNegativeButton(buttonId : Int, listener : (DialogInterface) -> Unit) {
        builder.e(buttonId, NegativeClickListener(listener))
    }

    override fun setNeutralButton(buttonId : Int, listener : (DialogInterface) -> Unit) {
        builder.f(buttonId, NeutralClickListener(listener))
    }

    override fun setOnCancelListener(listener : (DialogInterface) -> Unit) {
        builder.a.o = CancelListenerAdapter(listener)
    }

    override fun setIcon(iconId : Int) {
        builder.a.c = iconId
    }

    /**
     * Rows show each item's toString, while the listener also receives the original items rather
     * than only the strings.
     */
    override fun setItems(items : List<Any>, listener : ItemResultListener) {
        builder.b(items.map{it.toString()}.toTypedArray(), ResultDialogClickListener(1, listener, items))
    }

    override fun setCancelable(cancelable : Boolean) {
        builder.a.n = cancelable
    }

    /**
     * Takes literal text instead of a resource id like setPositiveButton.
     */
    override fun setPositiveButtonText(text : String, listener : (DialogInterface) -> Unit) {
        val clickListener = PositiveTextClickListener(listener)
        builder.a.h = text
        builder.a.i = clickListener
    }

    override fun setItemsSelected(items : List<CharSequence>, listener : (DialogInterface, Int) -> Unit) {
        builder.b(items.map{it.toString()}.toTypedArray(), ItemClickListener(listener))
    }

    override fun setNegativeButtonText(text : String, listener : (DialogInterface) -> Unit) {
        val clickListener = DialogClickListener(1, listener)
        builder.a.j = text
        builder.a.k = clickListener
    }

    fun show() {
        builder.h()
    }
}
