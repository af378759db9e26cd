/*
 * Dialog listener that ignores its argument and does nothing.
 */
package app.data

import android.content.DialogInterface

val NoOpClickListener = { _: DialogInterface -> }
