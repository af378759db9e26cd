package common

/** The extensions the e-book reader opens: text, EPUB, and the formats libmobi converts to EPUB. */
object EbookFormats {
    @JvmField
    val extensions = listOf("txt", "epub", "prc", "mobi", "azw", "azw3", "azw4", "pdb")
}
