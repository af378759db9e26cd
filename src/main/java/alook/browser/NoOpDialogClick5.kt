/*
 * A dialog click handler that does nothing, so the dialog only closes.
 */
package alook.browser

object NoOpDialogClick5 { fun onClick(dialog: android.content.DialogInterface) = Unit }
