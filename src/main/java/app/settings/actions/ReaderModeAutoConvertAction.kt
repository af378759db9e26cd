/*
 * Saves the reader-mode auto-convert choice as the index of the selected label, then refreshes the
 * current tab's title in one state.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.IntEnumUtils
import tabs.TabManager

class ReaderModeAutoConvertAction(private val options: ArrayList<String>) : Function1<Any, Unit> {
    override fun invoke(selected: Any) {
        val index = options.indexOf(selected)
        // A label that is not in options is ignored and nothing is saved.
        if (index == -1) return
        // Throws when no mode has this index
        IntEnumUtils.copyPrefix(3).first { IntEnumUtils.toIndex(it) == index }
        AppUtils.putInt(index, "readerModeAutoCovert")
        val currentTab = TabManager.getCurrentTab()
        // Only a tab whose readerModeState equals 3 gets updateTitle.
        if (currentTab != null && currentTab.readerModeState == 3) {
            currentTab.updateTitle()
        }
    }
}
