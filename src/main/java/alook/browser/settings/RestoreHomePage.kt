/*
 * Handles the homepage dialog's restore button by setting the user homepage to empty, both in
 * memory and in preferences, then refreshing the row through the shared item reference.
 */
package alook.browser.settings

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import android.content.DialogInterface
import app.settings.actions.BrowserPrefs
import app.settings.actions.SearchShortcut
import android.util.helpers.LongPressActionStore
import kotlin.jvm.internal.Ref
import app.settings.ActionItem
import app.settings.SettingsFragment

/** Callback that restores the default homepage and rebuilds the list. */
class RestoreHomePage(
    val homePageItemRef: Ref.ObjectRef<ActionItem>,
    val dialogData: SettingsFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // The slot-5 long-press action is cleared only if it points to the homepage shortcut, so
        // any other action chosen for that slot survives.
        if (LongPressActionStore.loadLongPressAction(5) === SearchShortcut.Homepage) {
            LongPressActionStore.clearLongPressAction(5)
        }
        BrowserPrefs.userHomePage = ""
        AppUtils.putString2("userSetHomePage", "")
        (homePageItemRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized")
        ).value = if (BrowserPrefs.userHomePage.length == 0) {
            Dimens.getStringRes(R.string.none)
        } else {
            BrowserPrefs.userHomePage
        }
        // Redraws the list so the row shows its new value.
        dialogData.updateList()
    }
}
