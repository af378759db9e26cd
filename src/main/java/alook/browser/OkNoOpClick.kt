/*
 * A dialog click handler that does nothing, so the dialog only closes.
 */
package alook.browser

object OkNoOpClick {
    fun onClick(dialogInterface: android.content.DialogInterface) = Unit
}
