/*
 * Matches counts from 2520 up to but not including 43200, and its companion picks a drag preview
 * style and fetches the WindowManager.
 */
package alook.browser.theme

import alook.browser.DarkTheme
import alook.browser.R

import android.content.Context
import android.view.WindowManager

class WindowHelper : TimeAgoRange {
    override fun matches(seconds: Long): Boolean {
        return seconds in 2520..<43200
    }

    companion object {
        /**
         * Night mode is checked first, so it wins; any other dark state returns 0 rather than a
         * style id.
         */
        fun getDragPreviewTheme(): Int {
            if (DarkTheme.nightMode) {
                return R.style.TextDragPreviewNightTheme
            }
            if (DarkTheme.isDarkAny()) {
                return 0
            }
            return R.style.TextDragPreviewLightTheme
        }

        @get:JvmName("dragPreviewThemeValue")
        val dragPreviewTheme: Int get() = getDragPreviewTheme()

        fun getWindowManager(context: Context): WindowManager {
            return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
    }
}
