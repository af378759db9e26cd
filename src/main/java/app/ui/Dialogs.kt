package app.ui

import android.content.Context
import androidx.annotation.StringRes
import org.jetbrains.anko.AlertBuilder

/** The app's alert under the name the folder picker calls it by. */
object Dialogs {
    fun showDialog(context: Context, @StringRes messageRes: Int, @StringRes titleRes: Int?, init: (AlertBuilder<*>.() -> Unit)?) =
        app.ui.showDialog(context, messageRes, titleRes, init)
}
