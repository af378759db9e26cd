package alook.browser.settings

import app.ui.util.AppContext
import me.e_2

class ClearGlideCache : (e_2<BrowserSettingActivity>) -> Unit {
    override fun invoke(p0: e_2<BrowserSettingActivity>) {
        clearCache(p0)
    }

    /**
     * The argument is ignored; the application context from AppContext is used instead.
     */
    fun clearCache(it: e_2<BrowserSettingActivity>) {
        // Clears Glide's cache
        com.bumptech.glide.c_2.d(AppContext.getContext()).b()
    }

    companion object {
        val instance = ClearGlideCache()
    }
}
