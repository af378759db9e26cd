/*
 * Renders a pair as an element with the value escaped, e.g. (Speed, 1) gives <Speed>1</Speed>.
 */
package dlna

object XmlElementFormatter : (Pair<String, String>) -> CharSequence {
    override fun invoke(element: Pair<String, String>): CharSequence {
        return "<${element.first}>${
            DlnaClient.DlnaXml.escapeXml(element.second)
        }</${element.first}>"
    }
}
