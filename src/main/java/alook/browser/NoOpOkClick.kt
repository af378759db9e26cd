/*
 * A dialog click handler that does nothing, so the dialog only closes.
 */
package alook.browser

object NoOpOkClick {
    fun onClick(dialogInterface: android.content.DialogInterface) = Unit
}
