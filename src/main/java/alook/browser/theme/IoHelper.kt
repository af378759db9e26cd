/*
 * Joins a time-ago range matching 90 up to but not including 1440 with a companion of unrelated
 * static helpers. The companion also extends ui.BaseController. It copies a zip entry's packed
 * timestamp and read-only marker onto an extracted file, reads text from a reader line by line or
 * whole, and turns a URL into a nonblank string or null, which getCookie returns as is.
 */
package alook.browser.theme

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.net.URL
import java.util.Calendar

import J.N
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader

class IoHelper : TimeAgoRange {
    override fun matches(seconds: Long): Boolean {
        return seconds in 90..<1440
    }

    companion object : ui.BaseController {
        /**
         * Both checks run before any change, so a null header or an absent file throws
         * ZipException and leaves the file untouched.
         */
        @Throws(ZipException::class)
        fun setFileTimestamps(header: FileHeader?, file: File) {
            if (header == null) {
                throw ZipException("cannot set file properties: file header is null")
            }
            if (!file.exists()) {
                throw ZipException("cannot set file properties: file doesnot exist")
            }
            // A zero or negative packed value skips the timestamp but still reaches the attribute
            // step below.
            if (header.lastModFileTime > 0 && file.exists()) {
                // DOS packed date/time
                val modifiedTime = header.lastModFileTime
                val cal = Calendar.getInstance()
                val second = modifiedTime and 0x1f
                val minute = modifiedTime shr 5 and 0x3f
                val hour = modifiedTime shr 11 and 0x1f
                val day = modifiedTime shr 16 and 0x1f
                // Calendar months start at 0, so packed month 3 becomes 2 (March); year bits 40
                // give 2020.
                val month = (modifiedTime shr 21 and 0xf) - 1
                val year = (modifiedTime shr 25 and 0x7f) + 1980
                // This indexed assignment calls Calendar.set(year, month, day, hour, minute,
                // second); the packed field keeps seconds halved, so a stored 10 becomes 20.
                cal[year, month, day, hour, minute] = second * 2
                cal[Calendar.MILLISECOND] = 0
                file.setLastModified(cal.getTime().getTime())
            }
            val extra: ByteArray? = header.externalFileAttr
            if (extra != null) {
                // The first extra byte decides the outcome: 35, 33, 1 and 3 mark the file
                // read-only and return, and any other value keeps it as is.
                when (extra[0].toInt()) {
                    35 -> {
                        file.setReadOnly()
                        return
                    }

                    33 -> {
                        file.setReadOnly()
                        return
                    }

                    1, 3 -> {
                        file.setReadOnly()
                        return
                    }

                    38 -> {
                        return
                    }

                    2, 18, 48, 50 -> return
                }
            }
        }

        /**
         * use closes the reader once every line is read, or when action throws; action's return
         * value is ignored.
         */
        fun readLines(reader: BufferedReader, action: Function1<String, Unit?>) {
            reader.use { bufferedReader ->
                for (element in bufferedReader.lineSequence()) action(element)
            }
        }

        /** The engine's cookies for a URL, or null. */
        override fun getCookie(url: String?): String? = toUrlString(url)

        fun toUrlString(input: String?): String? {
            // Any exception, whether from URL on a null or malformed input or from the cast,
            // yields null, and a blank result is also returned as null.
            return try {
                val url = N._O_O(0, URL(input).toString()) as String?
                if (url != null && !url.trim { it <= ' ' }.isEmpty()) url else null
            } catch (ignored: Exception) {
                null
            }
        }

        var INTERPOLATOR_NAMES: Array<String> = arrayOf(
            "standard",
            "accelerate",
            "decelerate",
            "linear"
        )

        /**
         * Copies in chunks until read returns -1 and leaves the reader open; e.g. 20000 chars may
         * arrive as 8192, 8192 and 3616.
         */
        @Throws(IOException::class)
        fun readAll(reader: Reader): String {
            val sw = StringWriter()
            val buf = CharArray(8192)
            var n: Int
            while ((reader.read(buf).also { n = it }) >= 0) {
                sw.write(buf, 0, n)
            }
            return sw.toString()
        }
    }
}
