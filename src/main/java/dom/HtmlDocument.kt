package dom

import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.parser.Tag

// A parsed chapter's nodes (Jsoup) under the names the book parser uses.
typealias HtmlElement = Element
typealias HtmlTextNode = org.jsoup.nodes.TextNode

object HtmlDocument {
    fun bodyOf(document: Document): Element? = document.body()
}

val Element.tag: Tag get() = tag()
val Tag.tagName: String get() = name
fun Element.childNodeList(): List<Node> = childNodes()
