package actions

import alook.browser.NoOpDialogClickListener
import alook.browser.R
import alook.browser.UrlUtils
import org.jetbrains.anko.AlertBuilder

/**
 * The downloads' rename asks before the extension changes: using the new one runs [renameAction],
 * keeping the old one renames nothing.
 */
class ExtensionChangeListener(
    private val fragment: DownloadsFragment,
    private val newName: String,
    private val oldExtension: String,
    private val renameAction: () -> Any
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(alert: AlertBuilder<*>) {
        alert.positiveButton(fragment.getString(R.string.use_, UrlUtils.getFileExtension(newName))) { renameAction() }
        alert.negativeButton(fragment.getString(R.string.keep_, oldExtension), NoOpDialogClickListener)
    }
}
