/*
 * Opens the chosen file in the activity's file viewer; a null file does nothing.
 */
package alook.browser

import java.io.File

class HandleFileSelectedAction(private val activity: BrowserActivity) : (File?) -> Unit {

    override fun invoke(file: File?) {
        handleFileSelected(file)
    }

    private fun handleFileSelected(file: File?) {
        if (file != null) {
            activity.openFileViewer(file)
        }
    }
}
