/*
 * Puts the user script list into sort mode: clears and shows the search box, hides the keyboard,
 * hides the status line after loading the sort hint, refreshes the bottom buttons and refilters.
 */
package app.settings.actions

import keyboard.KeyboardUtils
import alook.browser.R
import alook.browser.ViewUtils
import app.settings.SettingsActivity

class SearchResetAction(
    val sortMode: SettingsActivity,
    val owner: UserScriptFragment,
) : (Any) -> Unit {
    override fun invoke(mode: Any) {
        mode as Int
        val owner = owner
        owner.sortMode = true
        val input = owner.search
        input.inputView.setText("")
        KeyboardUtils.hideKeyboard(input)
        ViewUtils.setVisibleOrGone(input, true)
        val status = owner.statusHint
        ViewUtils.setVisibleOrGone(status, false)
        status.setText(R.string.userscript_sort_hint)
        owner.updateBottomButtons(sortMode)
        UserScriptFragment.filterScripts(owner)
    }
}
