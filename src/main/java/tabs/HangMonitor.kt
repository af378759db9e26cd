/*
 * On controls attach it posts to the UI thread and, if the view is non-null, calls s() and u() and
 * logs "Unresponsive"; reset logs "Responsive".
 */
package tabs

import alook.browser.AppContext
import app.bridge.ControlsCallbacks
import com.torbelix.xwalk.refactor.f_2

class HangMonitor : ControlsCallbacks() {
  override fun onControlsAttached(webView: f_2?) {
    AppContext.runOnUiThread {
      webView?.apply {
        s()
        u()
        AppContext.trackEvent("Unresponsive", null)
      }
    }
  }

  override fun onControlsReset() {
    AppContext.trackEvent("Responsive", null)
  }
}
