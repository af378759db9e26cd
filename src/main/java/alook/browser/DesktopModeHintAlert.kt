package alook.browser

import tabs.BrowserTab

class DesktopModeHintAlert(val tab: BrowserTab) : (ge.c_2) -> Unit {

    override fun invoke(alertBuilder: ge.c_2) {
        // The icon depends on whether desktop mode is on.
        alertBuilder.d(if (tab.desktopModeEnabled) R.drawable.menu_mobile else R.drawable.menu_desktop)
        alertBuilder.b(android.R.string.ok, ResetDesktopModeAction(tab))
        // Both buttons reset the agent; only don't-remind persists the hint flag.
        alertBuilder.a(R.string.don_t_remind, DontRemindDesktopModeAction(tab))
    }
}
