package helpers

/** A chapter or book title in the script the reader settings choose. */
fun extractTitle(convertMode: Int, title: String): String = android.util.helpers.TitleUtils.convert(convertMode, title)

/** The reader's page styles: the stored code of each style (1 still, 2 scroll, 3 horizontal, 4 vertical). */
object PageStyles {
    fun code(style: Int): Int = alook.browser.ebook.BookPageStyle.ofCode(style).raw
}
