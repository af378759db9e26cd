package alook.browser.settings

import adblock.AdblockManager
import com.kaopiz.kprogresshud.f_2
import me.AsyncContext

 internal class RunInBackground(val names: List<String>, val activity: BrowserSettingActivity, val hud:f_2): Function1<AsyncContext<BrowserSettingActivity>, Unit>  {

    override fun invoke(it: AsyncContext<BrowserSettingActivity>) {
        // Updates the named adblock lists, handing over the captured activity and f_2 instance.
        AdblockManager.instance.updateLists(names, activity, hud)
    }
}
