package app.file

import java.nio.charset.Charset

/**
 * Keeps the charset and byte order mark alongside the decoded text.
 */
data class TextFileContent(
    val text: String,
    val charset: Charset,
    val byteOrderMark: ByteArray
)
