/*
 * Matches only a zero count; create returns a new instance.
 */
package alook.browser.theme

class NowRange : TimeAgoRange {
    override fun matches(seconds: Long): Boolean {
        return seconds in 0..<1
    }

    companion object {
        fun create(): NowRange {
            return NowRange()
        }
    }
}
