package shortcuts

import android.util.helpers.LongPressActionStore
import app.settings.actions.SearchShortcut

/** The toolbar buttons 1 to 7 (back ... certificate) and their long-press actions. */
object ToolbarItem {
    /** The long-press action set for button [id], or the button's default. */
    fun forButton(id: Int): SearchShortcut = LongPressActionStore.loadLongPressAction(id)
}
