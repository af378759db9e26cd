/*
 * A no-argument callback that scrolls the owning menu to its selected item.
 */
package app.ui

internal class ShortcutCloseAction(private val owner: BottomSheetMenu) : () -> Unit {
    override operator fun invoke() {
        owner.scrollToSelected()
    }

}
