/*
 * Dialog callback that ignores the dialog and does nothing when invoked.
 */
package alook.browser.ebook

import android.content.DialogInterface

/**
 * 不做任何处理的对话框动作。
 */
object DismissListener: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
