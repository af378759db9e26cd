package alook.browser.settings

import android.content.DialogInterface

/** Dialog OK callback that passes the first two values to `BrowserSettingActivity.addSubscription`. */
class ListPairDialog(
    val activity: BrowserSettingActivity,
    val values: List<String>,
) : (DialogInterface) -> Unit {
    /**
     * values needs at least two entries; extra entries are ignored.
     */
    override fun invoke(dialog: DialogInterface) {
        val first = values[0]
        val second = values[1]
        activity.addSubscription(first, second)
    }
}
