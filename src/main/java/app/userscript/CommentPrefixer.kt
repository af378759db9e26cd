/*
 * Adds a line-comment marker and a space before the key.
 */
package app.userscript

object CommentPrefixer : (String) -> String {
    override fun invoke(key: String): String = "// $key"
}
