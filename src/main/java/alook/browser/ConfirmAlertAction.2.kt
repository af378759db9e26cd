package alook.browser

import android.content.Context

class ConfirmAlertAction(
    private val context: Context
) : (ge.c_2) -> Unit {
    /**
     * OK goes to OpenContextSettingsListener for this context; cancel uses the shared no-op
     * action.
     */
    override fun invoke(builder: ge.c_2) {
        builder.b(android.R.string.ok, OpenContextSettingsListener(context))
        builder.a(android.R.string.cancel, DismissDialogAction)
    }
}
