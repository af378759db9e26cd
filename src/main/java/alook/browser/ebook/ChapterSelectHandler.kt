/*
 * Jumps to a chosen chapter and then hides the system bars, doing nothing when that chapter is
 * already the reader's current one.
 */
package alook.browser.ebook

import alook.browser.ebook.model.TxtEpubRecord

/**
 * Lambda for chapter selection.
 */
class ChapterSelectHandler(
    private val activity: TxtEpubReaderActivity, private val record: TxtEpubRecord
) : (Int) -> Unit {
    override fun invoke(chapter: Int) {
        if (chapter != record.readChapter) {
            activity.jumpToChapter(chapter)
            activity.hideSystemBars()
        }
    }
}
