/*
 * Clears the busy flag on the given FileViewState when invoked.
 */
package alook.browser.files.fragment

import ui.FileViewState

class ResetFlagAction(private val state: FileViewState) : () -> Unit {
    override fun invoke() {
        resetState()
    }

    fun resetState() {
        state.setBusy(false)
    }
}
