package prefs

import android.util.helpers.LongPressActionStore

/** The preference keys of the toolbar buttons' long-press actions. */
object PrefKeys {
    /** The key of button [index] (1 back ... 7 certificate). */
    fun keyFor(index: Int): String = LongPressActionStore.prefKeyFor(index)
}
