package html

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/** Parses a chapter's HTML (Jsoup); relative links resolve against [baseUri]. */
object HtmlParser {
    fun parse(html: String, baseUri: String): Document = Jsoup.parse(html, baseUri)
}
