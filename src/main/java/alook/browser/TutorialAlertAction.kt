/*
 * Fills an alert builder with an icon, an OK button that dismisses the swipe hint and a
 * don't-remind button tied to the captured URL. When detailed tutorials are enabled it also adds a
 * tutorial link button.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda

class TutorialAlertAction(private val activity: BrowserActivity, private val url: String)
    : Lambda<Unit>(1), (AlertBuilder<*>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.iconResource = R.drawable.menu_desktop
        alertBuilder.positiveButton(android.R.string.ok, DismissSwipeHintOnClick(activity))
        alertBuilder.negativeButton(R.string.don_t_remind, AddVideoDesktopHostOnClick(url))
        if (AppUtils.showDetailedTutorial) alertBuilder.neutralPressed(R.string.detailed_tutorial,
            TutorialLinkClickListener(activity))
    }

}
