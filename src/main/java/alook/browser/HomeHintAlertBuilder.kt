package alook.browser

import app.action.c_2

class HomeHintAlertBuilder(private val activity: BrowserActivity) : (c_2) -> Unit {
    override fun invoke(builder: c_2) {
        builder.d(R.drawable.bottom_home)
        builder.b(android.R.string.ok, ReloadSelectionHandler(activity))
        // The don't-remind button reopens the more menu and stores the hint flag.
        builder.e(R.string.don_t_remind, LongPressHintDismissListener(activity))
    }
}
