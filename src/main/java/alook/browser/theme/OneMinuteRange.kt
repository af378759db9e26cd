/*
 * Matches only a count of exactly 1; create returns a new instance.
 */
package alook.browser.theme

class OneMinuteRange : TimeAgoRange {
    override fun matches(seconds: Long): Boolean {
        return seconds == 1L
    }

    companion object {
        fun create(): OneMinuteRange {
            return OneMinuteRange()
        }
    }
}
