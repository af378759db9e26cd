package encoding

import org.mozilla.universalchardet.UniversalDetector

/** Guesses the charset of text from its bytes (juniversalchardet). */
object CharsetDetector {
    /** The charset name of the first [length] bytes; UTF-8 when none is recognised. */
    @JvmStatic fun detectEncoding(length: Int, bytes: ByteArray): String {
        val detector = UniversalDetector(null)
        detector.handleData(bytes, 0, length)
        detector.dataEnd()
        return detector.detectedCharset ?: "UTF-8"
    }
}
