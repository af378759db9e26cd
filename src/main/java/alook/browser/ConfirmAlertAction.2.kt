package alook.browser

import android.content.Context
import org.jetbrains.anko.AlertBuilder

class ConfirmAlertAction(
    private val context: Context
) : (AlertBuilder<*>) -> Unit {
    /**
     * OK goes to OpenContextSettingsListener for this context; cancel uses the shared no-op
     * action.
     */
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, OpenContextSettingsListener(context))
        builder.negativeButton(android.R.string.cancel, DismissDialogAction)
    }
}
