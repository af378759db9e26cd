package app.userscript

import java.io.FileOutputStream
import java.io.FilterOutputStream

/** Limits the number of bytes written to a script backup file to 128 MiB. */
internal class LimitedOutputStream(stream: FileOutputStream) : FilterOutputStream(stream) {
    /**
     * 128 * 1024 * 1024 = 134,217,728 bytes.
     */
    var remainingBytes = 128 * 1024 * 1024

    override fun write(value: Int) {
        // Checked before writing, so the byte that would pass the limit is never written.
        check(remainingBytes > 0) { "脚本备份文件超过 128 MiB" }
        out.write(value)
        remainingBytes -= 1
    }

    override fun write(bytes: ByteArray, offset: Int, length: Int) {
        // A chunk larger than what remains is rejected whole, with none of it written.
        check(length.toLong() <= remainingBytes.toLong()) { "脚本备份文件超过 128 MiB" }
        out.write(bytes, offset, length)
        remainingBytes -= length
    }
}
