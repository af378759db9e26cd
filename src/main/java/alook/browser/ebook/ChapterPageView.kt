package alook.browser.ebook

import android.content.Context
import app.action.FrameContainer

class ChapterPageView(context: Context) : FrameContainer(context) {
    /**
     * Set by whoever builds the page and read back when it becomes current.
     */
    var chapter: Int = 0
    var page: Int = 0
}
