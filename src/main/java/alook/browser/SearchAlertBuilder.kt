package alook.browser

class SearchAlertBuilder(private val query: String?, private val activity: BrowserActivity, private val url: String) {
    fun configure(builder: me.d_2<out android.content.DialogInterface>) {
        builder.c(android.R.string.ok, NoOpDialogClick::onClick)
        // A null or empty query selects the search label, otherwise go; both handlers use url.
        builder.a(if (query.isNullOrEmpty()) R.string.search else R.string.go, SearchDialogClick(activity, url)::onClick)
        builder.b(R.string.copy, CopyDialogClick(activity, url)::onClick)
    }
}
