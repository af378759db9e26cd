package alook.browser

class ViewDestroyCheck(private val tab: app.webview.BrowserTab) {
    fun run() {
        val v = tab.getWebView()
        // A destroyed web view blocks selection; a null web view still selects.
        if (v != null && v.isDestroyed) return
        app.webview.TabManager.instance.selectTab(tab)
    }
}
