/*
 * Gives an alert builder an OK positive button with no-op listener.
 */
package app.data

import app.action.AlertBuilder

val OkAlertConfigurer: (AlertBuilder) -> Unit = { builder ->
    builder.positiveButton(android.R.string.ok, NoOpClickListener)
}
