/*
 * Serializable library entry holding a book's display name, file path and optional cover string.
 */
package alook.browser.files

import java.io.Serializable

/**
 * A book in the library.
 */
class LibraryBookModel(
    var name: String,
    var filePath: String,
    var cover: String?
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -714179313846962291
    }
}
