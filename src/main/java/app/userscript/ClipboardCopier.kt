/*
 * Copies a clip to the system clipboard, then calls UserScriptStore.applyRuntime for the web view,
 * id and position with true and "{}". run and invoke do the same work, and invoke ignores its
 * Context argument in favour of the app context.
 */
package app.userscript

import alook.browser.AppUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import tabs.SwipeNavigationWebView

private class ClipboardCopier(
    private val clip: ClipData,
    private val catalogItem: SwipeNavigationWebView,
    private val itemId: String,
    private val position: Int
) : (Context) -> Unit, Runnable {
    override fun run() = invoke(AppUtils.appContext)

    override fun invoke(unused: Context) {
        AppUtils.getAppContext().getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(clip)
        UserScriptStore.applyRuntime(catalogItem, itemId, position, true, "{}")
    }
}
