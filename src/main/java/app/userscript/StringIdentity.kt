/*
 * Returns its argument unchanged wherever a String transform is expected.
 */
package app.userscript

object StringIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
