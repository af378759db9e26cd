package alook.browser

internal class BrowserViewAlertAction(
    private val activity: BrowserActivity
) : Function1<ge.c_2<*>, Unit> {
    /**
     * OK only dismisses, View reopens the shortcuts and don't remind stores the hint flag.
     */
    override fun invoke(it: ge.c_2<*>) {
        it.b(android.R.string.ok, DismissDialogListener)
        it.a(R.string.view, DialogDismissAction(activity))
        it.e(R.string.don_t_remind, ShortcutHintDismissListener)
    }
}
