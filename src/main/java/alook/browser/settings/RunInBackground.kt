package alook.browser.settings

import adblock.AdblockManager
import com.kaopiz.kprogresshud.KProgressHUD
import org.jetbrains.anko.AnkoAsyncContext

 internal class RunInBackground(val names: List<String>, val activity: BrowserSettingActivity, val hud:KProgressHUD): Function1<AnkoAsyncContext<BrowserSettingActivity>, Unit>  {

    override fun invoke(it: AnkoAsyncContext<BrowserSettingActivity>) {
        // Updates the named adblock lists, handing over the captured activity and KProgressHUD instance.
        AdblockManager.instance.updateLists(names, activity, hud)
    }
}
