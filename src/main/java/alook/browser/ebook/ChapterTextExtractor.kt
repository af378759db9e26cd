/*
 * Turns one chapter of a text or EPUB book into display items: normalized strings and File objects
 * for images. Text books slice the whole content by the chapter's start and end offsets. EPUB
 * chapters are read from a per-chapter file, either a .part file with img markers or HTML parsed
 * by Jsoup. Adjacent strings are then merged and normalized through flushText and normalizeText,
 * which also apply the auto-convert mode.
 */
package alook.browser.ebook

import alook.browser.FileUtils
import alook.browser.ViewUtils
import alook.browser.ebook.model.TxtEpubRecord
import app.ebook.txt.TxtEpubParser
import android.util.helpers.TitleUtils
import java.io.File
import java.net.URI
import org.jsoup.Jsoup

object ChapterTextExtractor {

    data class Segment(val content: Any, val offset: Int)

    fun extractChapterContent(record: TxtEpubRecord, index: Int): ArrayList<Any> {
        val chapters = record.chapters
        val chapter = chapters[index]
        val segments = ArrayList<Any>()

        val text = record.txtContent

        if (text != null) {
            // Text books need start and end set (!! throws otherwise); a blank slice is replaced
            // with the book name.
            segments.add(text.substring(chapter.start!!, chapter.end!!).trim().let { if (it.isEmpty()) record.bookName else it })
        } else {
            val partPath = chapter.epubPath
            if (!partPath.isNullOrEmpty()) {
                val file = File(partPath)
                val content = FileUtils.readFileTextSafely(file)
                if (!content.isNullOrEmpty()) {
                    val extension = ViewUtils.getExtension(file)
                    if (extension == "part") {
                        // Images are embedded as <img>uri</img> between text runs
                        val regex = Regex("<img>(.*?)</img>")
                        var pos = 0
                        regex.findAll(content, 0).forEach { match ->
                            segments.add(content.substring(pos, match.range.first))
                            val src = match.groupValues[1]
                            val uri = URI(src)
                            // Only file: URIs become File items; other images are dropped but the
                            // text around them is kept, and a malformed src makes URI throw.
                            if (uri.scheme == "file") {
                                segments.add(File(uri))
                            }
                            pos = match.range.last + 1
                        }
                        // Adds the text after the last marker, or the whole content if there is
                        // none; "ab<img>file:/x.png</img>cd" yields "ab", File(/x.png), "cd".
                        segments.add(content.substring(pos))
                    } else {
                        // The parent directory is the base URI, so relative links in the HTML
                        // resolve against the chapter's folder.
                        val document = Jsoup.parse(content, file.parentFile.toURI().toString())
                        val body = document.body()
                        TxtEpubParser.collectHtmlText(segments, body)
                    }
                }
            }
        }

        val result = ArrayList<Any>()
        val sb = StringBuilder()

        /**
         * Consecutive strings are joined and flushed as one normalized item whenever a non-string
         * such as a File appears.
         */
        for (content in segments) {
            if (content is String) {
                sb.append(content)
            } else {
                flushText(sb, result)
                result.add(content)
            }
        }
        flushText(sb, result)

        /**
         * If nothing survives, the fallback is the normalized title, then the book name, then a
         * single newline, so the result is never empty.
         */
        if (result.isEmpty()) {
            val title = normalizeText(chapter.title)
            result.add(if (title.isEmpty()) { record.bookName.let { if (it.isEmpty()) "\n" else it } } else title)
        }

        return result
    }

    fun flushText(sb: StringBuilder, result: ArrayList<Any>) {
        val normalized = normalizeText(sb.toString())
        // Blank text adds no item, so two adjacent images get no empty string between them.
        if (normalized.length > 0) {
            result.add(normalized)
        }
        sb.setLength(0)
    }

    fun contentLength(content: Any): Int {
        // Strings count by characters; any other item, such as an image, counts as one.
        return if (content is String) content.length else 1
    }

    // Drops blank lines and indents every line after the first one
    fun normalizeText(text: String): String {
        val sb = StringBuilder()
        // Conversion runs before splitting; for example, "A\n\n  B" becomes "A\n        B", and
        // the final newline is trimmed.
        TitleUtils.convert(BookSettings.getAutoConvertMode(), text).split('\n').forEach {
            if (!it.isBlank()) {
                if (sb.isNotEmpty()) {
                    sb.append("        ")
                    sb.append(it.trimStart())
                } else {
                    sb.append(it)
                }
                sb.append('\n')
            }
        }
        return sb.toString().trimEnd()
    }
}
