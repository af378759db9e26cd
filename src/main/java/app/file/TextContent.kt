/*
 * Holds decoded text together with its charset and byte-order-mark bytes.
 */
package app.file

import java.nio.charset.Charset

/**
 * The generated equals compares byteOrderMark by array identity, not by its contents.
 */
data class TextContent(
    val text: String,
    @JvmField
    val charset: Charset,
    @JvmField
    val byteOrderMark: ByteArray
)
