/*
 * Empties Glide's disk image cache as an Anko async block body; Glide requires disk clearing off
 * the main thread, and the async context goes unused.
 */
package alook.browser.settings

import app.ui.util.AppContext
import org.jetbrains.anko.AnkoAsyncContext
import com.bumptech.glide.Glide

class ClearGlideCache : (AnkoAsyncContext<BrowserSettingActivity>) -> Unit {
    override fun invoke(p0: AnkoAsyncContext<BrowserSettingActivity>) {
        clearCache(p0)
    }

    fun clearCache(it: AnkoAsyncContext<BrowserSettingActivity>) {
        // Clears Glide's cache
        Glide.get(AppContext.getContext()).clearDiskCache()
    }

    companion object {
        val instance = ClearGlideCache()
    }
}
