/*
 * Dialog button handler that loads a fixed help article address in the current tab, with false as
 * the second argument.
 */
package alook.browser

import android.content.DialogInterface

class OpenHelpArticleAction(private val activity: BrowserActivity) : Function1<DialogInterface, Unit> {
    override operator fun invoke(p1: DialogInterface) {
        openHelpArticle(p1)
    }

    fun openHelpArticle(it: DialogInterface) {
        activity.loadUrlInCurrentTab("https://zhuanlan.zhihu.com/p/52399411", false)
    }
}
