/*
 * Returns its argument unchanged wherever a String transform is expected.
 */
package app.userscript

object TextIdentity : (String) -> String {
    override fun invoke(input: String): String = input
}
