/*
 * Checks that each file referenced by an HLS text exists and is non-empty. The text is turned into
 * a list of entries, and each entry is resolved to a File. The first entry that fails stops the
 * loop with an IOException.
 */
package alook.browser

import app.util.CollectionUtils
import java.io.File
import java.io.IOException
import java.net.URI

internal class HlsSegmentValidator(loader: da.h_2, baseFile: File) :
    Function1<String, Unit> {
    /**
     * invoke
     */
    override fun invoke(content: String) {
        val trimmed: String = content.trim()
        // Blank text gives no entries. Text not starting with "#" is treated as one path. Any
        // other text is split by loader.b(0, trimmed) and mapped through HlsEntryExtractor.
        val entries: List<String> = when {
            trimmed.isEmpty() -> {
                emptyList()
            }

            !trimmed.startsWith("#") -> {
                CollectionUtils.listOf(trimmed)
            }

            else -> {
                loader.b(0, trimmed).map(HlsEntryExtractor).toList()
            }
        }

        for (entry: String in entries) {
            val file: File
            // Entries starting with "file:" are parsed as URIs. Absolute paths are used as they
            // are. Relative ones resolve against baseFile's directory; for example, "seg1.ts" with
            // baseFile /x/a.m3u8 gives /x/seg1.ts.
            if (entry.startsWith("file:")) {
                val uri: URI = URI(entry)
                file = File(uri)
            } else {
                val path: File = File(entry)
                file = if (path.isAbsolute) {
                    path
                } else {
                    File(baseFile.getParentFile(), entry)
                }
            }

            // A zero-length file counts as missing, the same as a file that does not exist.
            if (file.isFile && file.length() != 0L) {
                continue
            }

            throw IOException("Missing HLS segment/key: $file")
        }
    }

    /**
     * loader
     */
    private val loader: da.h_2 = loader
    /**
     * Only its parent directory is used, as the base for relative entries.
     */
    private val baseFile: File = baseFile
}
