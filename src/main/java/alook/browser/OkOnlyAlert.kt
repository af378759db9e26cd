/*
 * Gives an alert a single OK button whose click does nothing but close.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

object OkOnlyAlert {
    fun configure(builder: AlertBuilder<out android.content.DialogInterface>) = builder.positiveButton(android.R.string.ok, NoOpOkClick::onClick)
}
