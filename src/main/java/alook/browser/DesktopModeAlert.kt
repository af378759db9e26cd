package alook.browser

class DesktopModeAlert(private val tab: app.webview.BrowserTab) {
    fun configure(builder: me.d_2<out android.content.DialogInterface>) {
        // menu_mobile is shown while the desktop user agent is active, otherwise menu_desktop.
        builder.d(if (tab.isDesktopUserAgent()) R.drawable.menu_mobile else R.drawable.menu_desktop)
        builder.c(android.R.string.ok, RestartAfterModeClick(tab)::onClick)
        builder.a(R.string.don_t_remind, DontRemindClick(tab)::onClick)
    }
}
