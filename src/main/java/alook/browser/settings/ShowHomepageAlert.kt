package alook.browser.settings

import android.content.DialogInterface
import me.d_2

class ShowHomepageAlert(private val activity: BrowserSettingActivity) :
    (d_2<out DialogInterface>) -> Unit {
    override fun invoke(p0: d_2<out DialogInterface>) {
        showAlert(p0)
    }

    /**
     * ResetHomepageOnOk is paired with the OK label; no cancel handler is passed here.
     */
    fun showAlert(it: d_2<out DialogInterface>) {
        it.c(android.R.string.ok, ResetHomepageOnOk(activity))
    }
}
