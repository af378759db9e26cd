/*
 * Returns capture group 1, since index 0 is the whole match; for example, a(\d+) on "a42" gives
 * "42".
 */
package alook.browser

object ExtractSecondGroupFunction : (MatchResult) -> String {
    override fun invoke(matchResult: MatchResult) = matchResult.groupValues[1]
}
