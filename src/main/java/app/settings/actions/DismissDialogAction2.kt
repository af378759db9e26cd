/*
 * Dialog callback whose invoke accepts a DialogInterface and does nothing.
 */
package app.settings.actions

import android.content.DialogInterface

object DismissDialogAction2 : Function1<DialogInterface, Unit> {
	override fun invoke(it: DialogInterface) {
	}
}
