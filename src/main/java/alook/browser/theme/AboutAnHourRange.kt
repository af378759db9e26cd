/*
 * Matches counts from 45 up to but not including 90.
 */
package alook.browser.theme

class AboutAnHourRange : TimeAgoRange {
    override fun matches(seconds: Long): Boolean {
        return seconds in 45..<90
    }
}
