// Stand-in for Anko's AlertBuilder interface (org.jetbrains.anko, not served): the dialog builder
// the app's alert code configures; app.ui.AlertDialogBuilder implements it.
package org.jetbrains.anko

import android.content.DialogInterface

/**
 * Anko's AlertBuilder also declares title, message, customView and build(); this stub declares
 * none of them.
 */
interface AlertBuilder<out D : DialogInterface> {
    var iconResource: Int
    var isCancelable: Boolean

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun neutralPressed(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun items(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit)
    fun <T> items(items: List<T>, onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit)

    fun show(): D
}
