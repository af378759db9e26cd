package alook.browser

/**
 * Only the empty string is rejected; whitespace-only values still pass.
 */
object NonEmptyStringPredicate : (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        return value.isNotEmpty()
    }

    /** The same test under Predicate's name. */
    fun test(value: String): Boolean = invoke(value)
}
