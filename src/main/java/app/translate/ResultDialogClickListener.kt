/*
 * Handles a dialog click in one of two ways, chosen by kind. Kind 0 copies a TextView's current
 * text to the system clipboard through the TranslateDialog's activity. Any other kind passes the
 * dialog, the clicked item and its position to a callback.
 */
package app.translate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView

class ResultDialogClickListener(
    private val kind: Int,
    private val target: Any,
    private val payload: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int,
    ) {
        when (kind) {
            // Kind 0 expects target to be a TranslateDialog and payload a TextView; any other type
            // throws ClassCastException at the cast.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val tEnableTranslation = (target as TranslateDialog).activity
                @Suppress("UNCHECKED_CAST")
                val host = (payload as TextView)
                val manager = tEnableTranslation.getSystemService(
                    Context.CLIPBOARD_SERVICE,
                ) as ClipboardManager
                // The clip's label is left empty, so only the text is copied.
                manager.setPrimaryClip(
                    ClipData.newPlainText("", host.text),
                )
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val handler = target as (
                        DialogInterface,
                        Any,
                        Int,
                    ) -> Unit
                @Suppress("UNCHECKED_CAST")
                val items = payload as List<Any>
                // which is used as an index into items, so it must be a valid list position, as it
                // is for an item click in a list dialog.
                handler.invoke(dialog, items.get(which), which)
            }
        }
    }
}
