/*
 * Fills an Anko alert for AddToHomeScreenActivity: OK runs HideHomeScreenDialogAction, the
 * don't-remind button AddToHomeScreenHintClickListener, and the neutral go-setting button
 * HomeScreenHintAction.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

internal class HomeScreenAlertAction(
    private val activity: AddToHomeScreenActivity
) : Function1<AlertBuilder<*>, Unit> {
    override fun invoke(it: AlertBuilder<*>) {
        it.positiveButton(android.R.string.ok, HideHomeScreenDialogAction(activity))
        it.negativeButton(R.string.don_t_remind, AddToHomeScreenHintClickListener(activity))
        it.neutralPressed(R.string.go_setting, HomeScreenHintAction(activity))
    }
}
