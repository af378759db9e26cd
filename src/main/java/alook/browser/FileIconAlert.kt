/*
 * Sets up an alert with the file icon and an OK button that does nothing but close.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

object FileIconAlert {
    fun configure(builder: AlertBuilder<out android.content.DialogInterface>) {
        builder.iconResource = R.drawable.menu_file
        builder.positiveButton(android.R.string.ok, OkNoOpClick::onClick)
    }
}
