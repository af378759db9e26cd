/*
 * Collects the ids of every tab in both modes and runs a StaleFileCleaner with them over the
 * TabScreenshot folder and the tab state directory, as the body of an Anko async call.
 */
package tabs

import alook.browser.AppUtils
import alook.browser.ViewUtils
import org.jetbrains.anko.AnkoAsyncContext
import java.io.File

object TabScreenshotCleaner : (AnkoAsyncContext<*>) -> Unit {
    private fun doDelete() {
        val tabIds = TabManager.tabs.map { tab -> tab.tabId }
        val cleaner = StaleFileCleaner(tabIds)
        cleaner.clean(File(AppUtils.getAppContext().filesDir, "TabScreenshot"))
        cleaner.clean(ViewUtils.tabStateFile)
    }

    override fun invoke(scope: AnkoAsyncContext<*>) {
        doDelete()
    }
}
