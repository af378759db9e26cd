package alook.browser

import action.AlertScope
import kotlin.jvm.internal.Lambda

class TutorialAlertAction(private val activity: BrowserActivity, private val url: String)
    : Lambda<Unit>(1), (AlertScope) -> Unit {

    override fun invoke(alertBuilder: AlertScope) {
        alertBuilder.setIcon(R.drawable.menu_desktop)
        alertBuilder.setPositiveButton(android.R.string.ok, DismissSwipeHintOnClick(activity))
        alertBuilder.setNegativeButton(R.string.don_t_remind, AddVideoDesktopHostOnClick(url))
        // The detailed-tutorial button appears only if showDetailedTutorial is set when the alert
        // is built.
        if (AppUtils.showDetailedTutorial) alertBuilder.setNeutralButton(R.string.detailed_tutorial,
            TutorialLinkClickListener(activity))
    }

}
