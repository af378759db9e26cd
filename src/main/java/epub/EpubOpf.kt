package epub

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import java.io.File

/**
 * An unpacked EPUB's package document: the title, the cover (a path relative to the package
 * file, as written there) and the reading order as (title, path) pairs. The paths are the package
 * file's folder joined with each entry's href as written, so they still need URL-decoding; titles
 * come from the table of contents and are null for entries it does not list.
 */
class EpubOpf(val title: String?, val cover: String?, val items: List<Pair<String?, String?>>) {
    companion object {
        private fun read(file: File): Document = Jsoup.parse(file.readText(), "", Parser.xmlParser())

        /** The package file of the book unpacked in [dir] (META-INF/container.xml names it), or null. */
        fun find(dir: File): File? {
            val container = File(dir, "META-INF/container.xml")
            if (container.isFile) {
                val path = read(container).selectFirst("rootfile[full-path]")?.attr("full-path")
                if (!path.isNullOrEmpty()) return File(dir, path)
            }
            return dir.walk().firstOrNull { it.isFile && it.extension.equals("opf", true) }
        }

        fun parse(opf: File): EpubOpf {
            val doc = read(opf)
            val dir = opf.parentFile
            val manifest = doc.select("manifest > item").associate { it.attr("id") to it }
            val title = doc.select("metadata > *").firstOrNull { it.tagName().endsWith("title") }?.text()?.takeIf { it.isNotBlank() }
            val coverId = doc.select("metadata > meta[name=cover]").attr("content")
            val cover = (manifest[coverId] ?: manifest.values.firstOrNull { it.attr("properties").contains("cover-image") })?.attr("href")
            // Table of contents: EPUB 2's NCX, else EPUB 3's navigation document.
            val titles = HashMap<String, String>()
            val ncx = manifest.values.firstOrNull { it.attr("media-type") == "application/x-dtbncx+xml" }
            val nav = manifest.values.firstOrNull { it.attr("properties").split(' ').contains("nav") }
            if (ncx != null) {
                val ncxFile = File(dir, ncx.attr("href"))
                if (ncxFile.isFile) for (point in read(ncxFile).select("navPoint")) {
                    val src = point.selectFirst("content")?.attr("src") ?: continue
                    val label = point.selectFirst("navLabel > text")?.text() ?: continue
                    titles.putIfAbsent(File(ncxFile.parentFile, src.substringBefore('#')).path, label)
                }
            } else if (nav != null) {
                val navFile = File(dir, nav.attr("href"))
                if (navFile.isFile) for (link in read(navFile).select("nav a[href]")) {
                    titles.putIfAbsent(File(navFile.parentFile, link.attr("href").substringBefore('#')).path, link.text())
                }
            }
            val items = doc.select("spine > itemref").mapNotNull { manifest[it.attr("idref")] }.map {
                val path = File(dir, it.attr("href")).path
                Pair(titles[path], path)
            }
            return EpubOpf(title, cover, items)
        }
    }
}
