package paths

/** A path written URL-encoded in a book (an image in an EPUB) as a file path; null if not valid encoding. */
object PathDecoder {
    fun decode(path: String): String? = app.midi.FileUtils.resolveEntryName(path)
}
