package alook.browser

import android.app.Activity
import android.content.Context
import android.view.View
import java.io.File
import java.util.Locale

/** The file list's view and file helpers (most are ViewUtils' under these names). */
object Utils {
    /** The extension in lower case, "" when there is none. */
    fun lowerExtension(file: File): String = lowercase(file.extension)

    fun lowercase(text: String): String = text.lowercase(Locale.ENGLISH)

    fun uniqueFile(dir: File, name: String): File = ViewUtils.uniqueFile(dir, name)

    /** The folder's entries; hidden ones (a name starting with '.') only when asked for. */
    fun listFiles(folder: File, showHidden: Boolean): Array<File> = ViewUtils.listFilesFiltered(folder, showHidden).toTypedArray()

    fun children(folder: File): List<File> = ViewUtils.listFilesSafe(folder)

    fun showToast(context: Context, message: Int) = ViewUtils.toast(context, message)

    /** A short "loading" note while a copy or move runs. */
    fun showLoading(activity: Activity) = ViewUtils.showLoadingMessage(activity, R.string.loading___)

    fun setGone(view: View, gone: Boolean) = ViewUtils.setGone(view, gone)

    fun setVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

    fun applyRipple(view: View) = ViewUtils.applyRipple(view)

    /** A long press calls onOpen, then shows the items; picking one calls onItem with its index. */
    fun setupLongPressMenu(view: View, items: List<Int>, onItem: (Int) -> Unit, onOpen: () -> Unit) =
        ViewUtils.setupContextMenu(view, items, onItem, onOpen)
}
