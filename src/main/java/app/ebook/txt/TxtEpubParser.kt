/*
 * Turns an EPUB archive into TxtEpubChapter entries for the reader. extractAndParseBook unzips
 * into unzipDir when no OPF is found there and then hands off to parseBook. parseBook reads the
 * OPF, fills the record's name, cover and chapters, and reports the result. Results are reported
 * by posting actions to AsyncExecutor, not by return value. Short documents become one entry each.
 * Long ones are flattened to text by collectHtmlText, split by splitByChapterHeadings or
 * splitIntoChunks, and each piece is written to a numbered .part file.
 */
package app.ebook.txt

import alook.browser.AppUtils
import alook.browser.UrlUtils
import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.ebook.model.TxtEpubChapter
import alook.browser.ebook.model.TxtEpubRecord
import app.action.AsyncExecutor
import app.midi.FileUtils
import net.lingala.zip4j.model.FileHeader
import epub.AlreadyParsedAction
import epub.EmptyBookAction
import epub.EpubOpf
import epub.ExtractFailedAction
import epub.ExtractProgressAction
import epub.MissingFileAction
import epub.NoFileAction
import epub.ParseDoneAction
import epub.ParseFailedAction
import html.HtmlParser
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import net.lingala.zip4j.core.ZipFile
import java.io.File
import java.net.URI
import java.util.Collections
import java.util.regex.MatchResult
import java.util.regex.Pattern

object TxtEpubParser {
    /**
     * Chunk length in characters; chapters longer than twice this are cut into chunks of about
     * this size.
     */
    private const val CHUNK_SIZE_SET_TITLE = 5000
    val CHAPTER_PATTERN_OPTIONS = ChapterPattern(24, 0)

    @JvmStatic
    fun parseBook(
        record: TxtEpubRecord,
        txtFile: File,
        unzipDir: File,
        callback: TxtEpubReaderActivity.RecordLoadedCallback
    ) {
        val toc = ArrayList<TxtEpubChapter>()
        val opfFile = EpubOpf.find(unzipDir)
        // A missing OPF, or an OPF path that is a directory, means no usable extraction; the
        // record is left untouched.
        if (opfFile == null || !opfFile.exists() || opfFile.isDirectory) {
            AsyncExecutor.execute(
                AppUtils.getAppContext(),
                NoFileAction(callback, record)
            ) // 解压之前，没有解压完成或者解压之后还是找不到OPF，则认为解压出错，无文件
            return
        }
        val opf: EpubOpf
        opf = try {
            EpubOpf.parse(opfFile)
        } catch (e: Exception) {
            AsyncExecutor.execute(
                AppUtils.getAppContext(),
                ParseFailedAction(callback, record)
            )
            return
        }
        val chapterList = opf.items
        // The OPF title wins; otherwise the archive's name without extension is used, so book.epub
        // gives "book".
        val bookName = opf.title ?: txtFile.nameWithoutExtension
        record.bookName = (bookName)
        val coverUrl = opf.cover
        if (!coverUrl.isNullOrEmpty()) {
            // The cover path is taken relative to the OPF's directory, using the resolved entry
            // name when resolveEntryName returns one.
            val resolveUrl = FileUtils.resolveEntryName(coverUrl)
            val coverLocalUrl = resolveUrl ?: coverUrl
            val coverFile = File(opfFile.getParent(), coverLocalUrl)
            record.coverImage = (coverFile.absolutePath)
        }

        // This check comes after the name and cover are set, so an EmptyBookAction still carries
        // them.
        if (chapterList.isEmpty()) {
            AsyncExecutor.execute(AppUtils.getAppContext(), EmptyBookAction(callback, record))
            return
        }

        // The counter is shared by all documents in this call, so .part names never repeat within
        // one parse.
        var part = 1
        for (item in chapterList) {
            // Items without an href are skipped, as are files that readFileTextSafely returns null
            // for.
            val href = item.second ?: continue

            val chapterTitle = item.first ?: bookName
            val resolvedPath = FileUtils.resolveEntryName(href)
            val absEpubPath = resolvedPath ?: href
            val file = File(absEpubPath)
            val content = UrlUtils.readFileTextSafely(file) ?: continue

            // Limit length of an doc
            if (content.length < 20000) {
                val ttt = TxtEpubChapter()
                ttt.epubPath = href
                ttt.title = (chapterTitle)
                toc.add(ttt)
                continue
            }

            // Passed as the base so that relative img src values can become absolute file URIs in
            // collectHtmlText; empty when the file has no parent.
            val baseUri = file.parentFile?.toURI()?.toString() ?: ""
            val node = HtmlParser.parse(content, baseUri)
            val nodes = ArrayList<Any>()
            val body = node.body()
            if (body != null) collectHtmlText(nodes, body)

            // Strings are concatenated, and each image becomes a new line holding <img>URI</img>,
            // a marker that splitIntoChunks avoids cutting.
            val textBuilder = StringBuilder()
            for (n2 in nodes) {
                if (n2 is String) {
                    textBuilder.append(n2)
                } else if (n2 is File) {
                    textBuilder.append("\n").append("<img>").append(n2.toURI()).append("</img>")
                }
            }
            val text = textBuilder.toString()

            for (tc in splitByChapterHeadings(
                text,
                chapterTitle
            )) {
                // start and end index the flattened text. The entry keeps them even though its
                // .part file holds only the trimmed slice, and epubPath is switched to that file.
                val ttt = text.substring(tc.start!!, tc.end!!)
                val textAfterTrim = ttt.trim()
                // Written beside the source document, or into unzipDir when it has no parent;
                // writeText overwrites an existing file of the same name.
                val partFile = File(file.parentFile ?: unzipDir, "${part++}.part")
                partFile.writeText(textAfterTrim)
                tc.epubPath = partFile.absolutePath
                toc.add(tc)
            }
        }


        // Chapters are assigned only after every document is processed, so an exception part way
        // leaves the earlier chapter list in place.
        record.chapters = toc
        AsyncExecutor.execute(AppUtils.getAppContext(), ParseDoneAction(callback, record))
    }

    /**
     * Cuts content into pieces of CHUNK_SIZE_SET_TITLE characters, shifting start and end by
     * offset so they index the text that content came from. Titles are chapterName-1,
     * chapterName-2 and so on, or 1., 2. when the name is empty. Example: 12000 characters at
     * offset 100 give 100-5100, 5100-10100 and 10100-12100. The piece count is fixed up front, so
     * text held back by an image cut moves to later pieces, and the last piece always runs to the
     * end.
     */
    fun splitIntoChunks(
        offset: Int, content: String,
        chapterName: String
    ): ArrayList<TxtEpubChapter> {
        val result = ArrayList<TxtEpubChapter>()
        val contentLength = content.length
        val noPages = contentLength / CHUNK_SIZE_SET_TITLE + 1
        var startIndex = 0
        for (i in 1..noPages) {
            val chapter = TxtEpubChapter()
            chapter.title = if (chapterName.isEmpty()) "$i." else "$chapterName-$i"
            var endIndex = startIndex + CHUNK_SIZE_SET_TITLE
            if (i == noPages) {
                endIndex = contentLength
            } else {
                // Ensure img is not separated
                val tStr = content.substring(startIndex, endIndex)
                val imgStart = tStr.indexOf("<img>")
                val imgEnd = tStr.indexOf("</img>")
                // The cut moves before the first <img> when no </img> comes earlier in this
                // window. An <img> at 4990 whose closing tag lies beyond the window ends the piece
                // at startIndex + 4990. An <img> at index 0 does not move the cut.
                if (imgStart > 0 && imgEnd < imgStart) {
                    // Index from zero, found start, ended index is less than start index, cut off
                    endIndex = startIndex + imgStart
                }
            }
            chapter.start = (startIndex + offset)
            chapter.end = (endIndex + offset)
            result.add(chapter)
            // The next chunk starts where this one ended
            startIndex = endIndex
        }
        return result
    }

    @JvmStatic
    fun splitByChapterHeadings(
        rawContent: String,
        chapterName: String
    ): ArrayList<TxtEpubChapter> {
        // rawContent is a whole epub doc
        val patterns: List<String> = listOf(
            "(^第|[\\s]第)[\\s]?[0-9零壹两一二三四五六七八九十百千]*[\\s]?[章回囘节節].*",
            "(?:^|\n)(?:^|\\s+)(chapter\\s+\\d+).*",  // Chapter + arabic number
            "(?:^|\n)(?:^|\\s+)(chapter\\s+([IVX]+)).*",  // Chapter + roman number
        )

        val chapterMatches = ArrayList<MatchResult?>()
        for (str in patterns) {
            val pattern = Pattern.compile(str, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(rawContent)
            // The list is cleared for each pattern, so after the loop it holds only the last tried
            // pattern's matches.
            chapterMatches.clear()
            while (matcher.find()) {
                chapterMatches.add(matcher.toMatchResult())
            }
            if (chapterMatches.size > 1) {
                break
            }
        }

        if (chapterMatches.size <= 1) {
            // 0 or 1
            // epub doesn't have chapters
            return splitIntoChunks(0, rawContent, chapterName)
        }

        val toc = ArrayList<TxtEpubChapter>()
        var upperStart = 0
        var upperEnd = 0
        val size = chapterMatches.size
        for (i in 0 until size) {
            val m2 = chapterMatches[i]
            val start = m2!!.start()
            val end = m2.end()
            // If no chapter at beginning
            if (i == 0) {
                val ttt = TxtEpubChapter()
                ttt.title = (chapterName)
                ttt.start = (0)
                ttt.end = (start)
                val before_start = rawContent.substring(0, start)
                val trimmed_before_start = before_start.trim()
                if (trimmed_before_start.isNotEmpty()) {
                    toc.add(ttt)
                }
            } else if (i > 0) {
                val ttt = TxtEpubChapter()
                // Entries are emitted one heading late: upperStart and upperEnd hold the previous
                // heading's span, whose trimmed text is the title, and the entry runs until the
                // current heading starts.
                ttt.title =
                    (rawContent.substring(upperStart, upperEnd).trim())

                // Avoid conflicting causes blank chapters
                if (start - upperEnd < 30) {
                    // Replace by title
                    val tmpTxt = rawContent.substring(upperStart, start)
                    val pureStr =
                        tmpTxt.replace(ttt.title, "")
                    val p2 = Pattern.compile("[\\n\\t ]")
                    if (p2.matcher(pureStr).replaceAll("").length < 2) { // nothing left
                        upperStart = start
                        upperEnd = end
                        continue
                    }
                }
                ttt.start = (upperStart)
                ttt.end = (start)
                toc.add(ttt)
            }
            upperStart = start
            upperEnd = end
        }
        // The last heading's chapter runs to the end, also when it follows an adjacent heading.
        val last = TxtEpubChapter()
        // The title is the whole trimmed match, which includes the rest of the heading's line.
        last.title = (chapterMatches[size - 1]!!.group().trim())
        last.start = (chapterMatches[size - 1]!!.start())
        last.end = (rawContent.length)
        toc.add(last)

        // Split into chunks for long chapter
        val longChapters = ArrayList<TxtEpubChapter>()
        val splitList = ArrayList<ArrayList<TxtEpubChapter>>()
        for (tc in toc) {
            if (tc.end == null || tc.start == null) break
            // A 12000-character chapter exceeds 10000 and becomes three chunks titled with the
            // chapter title plus -1, -2 and -3; a 9000-character chapter stays whole.
            if (tc.end!! - tc.start!! > CHUNK_SIZE_SET_TITLE * 2) {
                val pageContent = rawContent.substring(tc.start!!, tc.end!!)
                longChapters.add(tc)

                // split by size
                splitList.add(splitIntoChunks(tc.start!!, pageContent, tc.title!!))
            }
        }

        // 把切割后的长篇内容替换进去，不影响正文
        val longChaptersSize = longChapters.size
        for (i in 0 until longChaptersSize) {
            // The index is looked up again each time, because earlier replacements shift later
            // positions.
            val pageIndex = toc.indexOf(longChapters[i])
            if (pageIndex != -1) {
                toc.removeAt(pageIndex)
                toc.addAll(pageIndex, splitList[i])
            }
        }

        return toc
    }


    /**
     * Reports MissingFileAction when the source is absent. Otherwise it unzips only when unzipDir
     * has no OPF. When one exists, it reports AlreadyParsedAction if the record has chapters, or
     * parses the existing extraction.
     */
    @JvmStatic
    fun extractAndParseBook(
        record: TxtEpubRecord,
        txtFile: File,
        unzipDir: File,
        callback: TxtEpubReaderActivity.RecordLoadedCallback
    ) {
        if (!txtFile.exists()) {
            AsyncExecutor.execute(AppUtils.getAppContext(), MissingFileAction(callback, record))
            return
        }

        val opfFile = EpubOpf.find(unzipDir)
        // Unlike in parseBook, an OPF path that is a directory counts as present here; parseBook
        // then reports NoFileAction for it.
        if ((opfFile == null || !opfFile.exists())) { // epub hasn't been unzipped
            try {
                val zfile = ZipFile(txtFile)
                val fileHeaders = zfile.fileHeaders
                // Everything in unzipDir is deleted first, so a previous partial extraction is not
                // mixed with this one.
                unzipDir.deleteRecursively()
                unzipDir.mkdirs()
                File(unzipDir, ".nomedia").mkdirs()
                val fileCount = fileHeaders!!.size
                for (index in 0 until fileCount) {
                    val fileHeader = fileHeaders[index] as FileHeader
                    zfile.extractFile(
                        fileHeader,
                        unzipDir.path,
                    )
                    // Posted after each entry with its zero-based index and the total, so a
                    // 12-entry archive reports 0 through 11 of 12.
                    AsyncExecutor.execute(
                        AppUtils.getAppContext(),
                        ExtractProgressAction(index, fileCount)
                    )
                }
                // This call runs inside the try, so an exception while parsing a fresh extraction
                // is reported as ExtractFailedAction.
                parseBook(
                    record,
                    txtFile,
                    unzipDir,
                    callback
                ) // 解压后模拟刚进来的状态
            } catch (e: Exception) {
                AsyncExecutor.execute(
                    AppUtils.getAppContext(),
                    ExtractFailedAction(callback, record)
                )
            }
        } else { // epub has already been unzipped
            if (record.chapters.isNotEmpty()) { // epub has been analyzed
                AsyncExecutor.execute(
                    AppUtils.getAppContext(),
                    AlreadyParsedAction(callback, record)
                )
            } else { // epub hasn't been analyzed
                parseBook(
                    record,
                    txtFile,
                    unzipDir,
                    callback
                )
            }
        }
    }

    fun isOdd(i: Int): Boolean {
        // Tests the low bit, so negative odd numbers such as -3 also give true.
        return i and 1 > 0
    }

    fun roundToInt(f: Float): Int {
        // Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and -2.4 gives -2 because toInt
        // truncates.
        return (f + if (f < 0f) -0.5f else 0.5f).toInt()
    }

    /**
     * Walks the tree depth-first and appends to nodes in document order. Text nodes become strings
     * and img elements become File objects. A br adds one newline, and each block element's
     * content is wrapped in "\n\n" before and after. parseBook concatenates nodes in this order.
     */
    fun collectHtmlText(nodes: ArrayList<Any>, element: Element) {
        val blockTags: Set<String> = setOf(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6",
            "li", "ul", "ol", "section", "article", "header", "footer",
            "blockquote", "pre", "hr"
        )
        val tagName = element.tag().name.lowercase()
        // A br returns at once, so anything nested inside it is ignored.
        if (tagName == "br") {
            nodes.add("\n")
            return
        }
        val isBlockTag = blockTags.contains(tagName)

        if (isBlockTag) nodes.add("\n\n")
        for (n in Collections.unmodifiableList(element.childNodes())) {
            if (n is TextNode) {
                val ele = n.text()
                // TextNode.text() returns jsoup's whitespace-normalised text, so original line
                // breaks inside text are not kept.
                if (ele.isNotEmpty()) nodes.add(ele)
                continue
            } else if (n is Element) {
                val nodeTagName = n.tag().name.lowercase()
                if (nodeTagName == "img") {
                    // absUrl returns an empty string when src cannot be made absolute, and such
                    // images are skipped; File(URI) throws IllegalArgumentException for a URI that
                    // is not an absolute file: URI.
                    val src = n.absUrl("src")
                    if (src.isNotEmpty()) {
                        nodes.add(File(URI(src)))
                    }
                    continue
                }
                collectHtmlText(nodes, n)
                continue
            }
        }
        if (isBlockTag) nodes.add("\n\n")
    }

    fun sumOf(array: IntArray): Int {
        // An empty array gives 0; overflow wraps as normal Int addition does.
        var result = 0
        for (element in array) {
            result += element
        }
        return result
    }
}
