package alook.browser

class ReminderAlertAction(
    private val onConfirm: (() -> Unit)?
) : (ge.c_2) -> Unit {
    /**
     * The same callback is shared by the OK, don't-remind and dismiss handlers.
     */
    override fun invoke(builder: ge.c_2) {
        builder.b(android.R.string.ok, CallbackDialogListener(onConfirm))
        builder.a(R.string.don_t_remind, AdblockHintDismissListener(onConfirm))
        builder.c(DismissCallbackHandler(onConfirm))
    }
}
