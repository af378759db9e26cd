/*
 * Sets up an alert with an OK button bound to NoOpDialogListener and a View button that runs
 * OpenUserScriptSettings for the given activity and url.
 */
package app.userscript

import alook.browser.BaseBrowserActivity
import alook.browser.R
import org.jetbrains.anko.AlertBuilder

/**
 * 对话框按钮：确定按钮和查看按钮。
 */
class ShowAlertAction(private val ctx: BaseBrowserActivity, private val url: String) : (AlertBuilder<*>) -> Unit {

    override fun invoke(it: AlertBuilder<*>) {
        it.positiveButton(R.string.ok, NoOpDialogListener)
        it.negativeButton(R.string.view, OpenUserScriptSettings(ctx, url))
    }
}
