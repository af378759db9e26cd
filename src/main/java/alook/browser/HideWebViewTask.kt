package alook.browser

import app.ui.util.removeFromParent
import kotlin.jvm.internal.Lambda
import tabs.BrowserTab as Tab

class HideWebViewTask(private val tab: Tab) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
                    // Detach the tab's web view and mark it hidden
                    tab.webView?.run {
                        removeFromParent()
                        s()
                    }
                }
}
