/*
 * Provides shared helpers: a cached screen width, argument checks, English-locale lowercasing with
 * trimming, creating a SearchBar and attaching it to a parent, and a timing log. The screen size
 * sits in a mutable field that is filled on first use, so later calls ignore the context passed
 * in. As a TimeAgoRange it accepts the values 2 through 44.
 */
package alook.browser.theme

import android.content.Context
import android.graphics.Point
import android.os.SystemClock
import android.view.ViewGroup
import android.view.WindowManager
import app.ui.SearchBar
import perf.PerfLog
import org.jetbrains.anko.internals.AnkoInternals
import java.util.Locale

object AppUtils : TimeAgoRange {
    /**
     * Filled by the first getScreenWidth call; nothing in this object resets it, so later display
     * changes are not picked up.
     */
    var screenSize: Point? = null

    var initialized = false

    var verbose = false

    fun getScreenWidth(context: Context): Int {
        // Only the first call queries the WindowManager; later calls return the cached x, even for
        // another context.
        if (screenSize == null) {
            screenSize = Point()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getSize(screenSize)
        }
        return screenSize!!.x
    }

    fun requireTrue(condition: Boolean) {
        require(condition) { "Must be true" }
    }

    fun normalize(input: String?): String {
        val lower = toLowerCaseEn(input)
        // Drops every character up to and including space, control characters too, after
        // lowercasing; " Abc\n" gives "abc".
        val trimmed = lower.trim { it <= ' ' }
        return trimmed
    }

    fun requireNotEmpty(input: String?) {
        // Both checks throw IllegalArgumentException, so null and "" are rejected alike.
        require(!(input == null || input.isEmpty())) { "String must not be empty" }
    }

    fun requireNotEmptyWithMessage(input: String?, message: String?) {
        if (input == null || input.isEmpty()) {
            throw IllegalArgumentException(message)
        }
    }

    fun requireNonNull(input: Any?) {
        require(input != null) { "Object must not be null" }
    }

    /**
     * Lowercases with the English locale; a null input gives an empty string.
     */
    fun toLowerCaseEn(input: String?) =
        input?.lowercase(Locale.ENGLISH) ?: ""

    /**
     * Wraps the parent's context with theme 0 and lets block configure the SearchBar before it is
     * added to parent.
     */
    fun createAndAddView(
        parent: ViewGroup,
        block: (SearchBar) -> Unit,
    ): SearchBar {
        val activity = AnkoInternals.getContext(parent)
        val context =
            AnkoInternals.wrapContextIfNeeded(activity, 0)
        val contentView = SearchBar(context)
        block(contentView)
        AnkoInternals.addView(parent, contentView)

        return contentView
    }

    fun logElapsedTime(tag: String?) {
        // elapsedRealtime is milliseconds since boot, so logged values can be subtracted to get
        // durations.
        PerfLog.logger.log(SystemClock.elapsedRealtime(), tag)
    }

    override fun matches(value: Long): Boolean {
        // The range is inclusive: 2 and 44 match, 1 and 45 do not.
        return value in 2..44
    }

}
