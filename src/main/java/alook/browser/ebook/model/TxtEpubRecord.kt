/*
 * Serializable reading position of a book (chapter, page, optional offset) plus its chapter list;
 * txtContent is transient and comes back null after deserialization.
 */
package alook.browser.ebook.model

import java.io.Serializable

/**
 * Read record of TXT book
 */
class TxtEpubRecord : Serializable {
    var filePath = ""
    var bookName = ""
    var coverImage: String? = null
    var readChapter = 0
    var readPage = 0
    var readOffset: Int? = null

    @Transient
    var txtContent: String? = null
    var chapters: ArrayList<TxtEpubChapter> = ArrayList()

    val chapterCount: Int get() = chapters.size

    companion object {
        private const val serialVersionUID: Long = -3856781844210847414
    }
}
