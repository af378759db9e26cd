/*
 * Resets the home page to empty. It drops a homepage toolbar override that points at the homepage
 * shortcut, clears the stored address, updates the value shown on the shared item, and refreshes
 * the fragment list.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import app.items.ActionItem
import app.items.MenuFragment
import app.settings.AppSettings
import util.stringOf
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class RestoreHomePageListener(
    private val itemRef: Ref.ObjectRef<ActionItem?>,
    private val fragment: MenuFragment,
) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        val action = ToolbarAction.Homepage
        // The override is cleared only when it targets the homepage shortcut; other toolbar
        // actions are kept.
        if (action.currentAction() == ShortcutAction.Homepage) action.clearOverride()
        AppSettings.homePage = ""
        // If the shared cell was never filled, this throws after the setting has already been
        // cleared.
        val item = itemRef.element ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized")
        // Because the setting was just cleared, the item normally shows the "none" label instead
        // of an address.
        item.value = if (AppSettings.homePage.isEmpty()) stringOf(R.string.none) else AppSettings.homePage
        fragment.updateAdapter()
    }
}
