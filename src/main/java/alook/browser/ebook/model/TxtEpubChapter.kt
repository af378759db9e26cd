/*
 * Holds one chapter's title and epub path for Java serialization; start, end and pages are
 * transient, so after deserialization they are null and pageCount reads 0.
 */
package alook.browser.ebook.model

import java.io.Serializable

/**
 * Chapter in TXT book
 */
class TxtEpubChapter : Serializable {
    var title = ""
    @Transient
    var start: Int? = null
    @Transient
    var end: Int? = null
    var epubPath: String? = null // path to epub file
    @Transient
    var pages: ArrayList<Any>? = null

    val pageCount: Int get() = pages?.size ?: 0

    companion object {
        private const val serialVersionUID: Long = -1665448947296486942
    }
}
