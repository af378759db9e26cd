package app.settings.actions

import app.config.ConfigLoader
import android.content.DialogInterface

/** Opens the market page of com.tencent.mm so it can be installed. */
class OpenWeChatAction(
    val host: AccountFragment
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val activity = host.activity
        // host.activity is null once the fragment is detached. In that case no market page is
        // opened.
        if (activity != null) {
            ConfigLoader.openMarketPage(activity, "com.tencent.mm")
        }
    }
}
