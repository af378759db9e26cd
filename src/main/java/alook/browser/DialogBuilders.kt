package alook.browser

import androidx.appcompat.app.AlertDialog
import android.content.Context

/** The themed alert builder under the name the file list uses. */
object DialogBuilders {
    fun create(context: Context, cancelable: Boolean): AlertDialog.Builder = DarkTheme.createAlertBuilder(context, cancelable)
}
