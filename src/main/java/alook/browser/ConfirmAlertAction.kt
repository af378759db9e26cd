/*
 * Puts buttons on an Anko alert in one of two modes, chosen by which public constructor was used.
 * With a Context, OK goes to OpenContextSettingsListener and Cancel to DismissDialogAction. With a
 * callback, the callback is wired to both OK and cancel.
 */
package alook.browser

import android.content.Context
import org.jetbrains.anko.AlertBuilder

/**
 * Two alerts' buttons under one name: one with a [context] (StorageSettingAlert), one with a
 * [callback].
 */
class ConfirmAlertAction private constructor(
    private val callback: (() -> Unit)?,
    private val context: Context?
) : Function1<AlertBuilder<*>, Unit> {
    constructor(callback: (() -> Unit)?) : this(callback, null)
    constructor(context: Context) : this(null, context)

    override fun invoke(it: AlertBuilder<*>) {
        val context = context
        val builder = it
        // The context branch returns early, so a context-built instance never touches the
        // callback.
        if (context != null) {
            builder.positiveButton(android.R.string.ok, OpenContextSettingsListener(context))
            builder.negativeButton(android.R.string.cancel, DismissDialogAction)
            return
        }
        it.positiveButton(android.R.string.ok, CallbackDialogListener(callback))
        // Cancelling runs the same callback as OK, so the caller gets it either way.
        it.onCancelled(CallbackDismissListener(callback))
    }
}
