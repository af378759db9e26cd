package alook.browser

internal class ConfirmAlertAction(
    private val callback: (() -> Unit)?
) : Function1<ge.c_2<*>, Unit> {
    /**
     * OK and the listener passed to c share one callback; a null callback makes both do nothing.
     */
    override fun invoke(it: ge.c_2<*>) {
        it.b(android.R.string.ok, CallbackDialogListener(callback))
        it.c(CallbackDismissListener(callback))
    }
}
