/*
 * Adds three buttons to an Anko alert builder for the homepage dialog; the edit and restore
 * callbacks share one item reference, so both see whichever item the caller has stored there.
 */
package alook.browser.settings

import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Ref
import app.settings.ActionItem
import app.settings.SettingsFragment
import alook.browser.R

/** Builds the homepage dialog. */
class HomePageAlert(
    val onSelected: (ActionItem) -> Unit,
    val homePageItemRef: Ref.ObjectRef<ActionItem>,
    val dialogData: SettingsFragment,
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogClick6)
        builder.negativeButton(R.string.edit, EditHomePage(onSelected, homePageItemRef))
        // Restore empties the stored homepage and rebuilds the fragment's list.
        builder.neutralPressed(R.string.restore_default, RestoreHomePage(homePageItemRef, dialogData))
    }
}
