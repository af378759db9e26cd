/*
 * Gives an alert a single OK button whose press runs no extra action.
 */
package alook.browser.filelist

import org.jetbrains.anko.AlertBuilder

object ShowOkAlertAction : Function1<AlertBuilder<*>, Unit> {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(
                android.R.string.ok,
                NoOpDialogAction
        )
    }
}
