package alook.browser

internal class HomeScreenAlertAction(
    private val activity: AddToHomeScreenActivity
) : Function1<ge.c_2<*>, Unit> {
    /**
     * Attaches one action to each label: OK, don't remind and go to settings.
     */
    override fun invoke(it: ge.c_2<*>) {
        it.b(android.R.string.ok, HideHomeScreenDialogAction(activity))
        it.a(R.string.don_t_remind, AddToHomeScreenHintClickListener(activity))
        it.e(R.string.go_setting, HomeScreenHintAction(activity))
    }
}
