/*
 * Declares one test of whether an elapsed count falls in a range.
 */
package alook.browser.theme

interface TimeAgoRange {
    fun matches(seconds: Long): Boolean
}
