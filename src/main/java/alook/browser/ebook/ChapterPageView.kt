/*
 * Holds the chapter and page indexes shown by one page view.
 */
package alook.browser.ebook

import android.content.Context
import org.jetbrains.anko._FrameLayout

class ChapterPageView(context: Context) : _FrameLayout(context) {
    var chapter: Int = 0
    var page: Int = 0
}
