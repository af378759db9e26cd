package app.ui.listeners

import alook.browser.files.activity.FileViewAndEditActivity
import app.file.TextContent

/** The text editor's save, run on its executor: writes [text] in [content]'s charset, then the screen leaves edit mode. */
class SaveTextTask(private val activity: FileViewAndEditActivity, private val content: TextContent, private val text: String) : Runnable {
    override fun run() = activity.saveText(content, text)
}
