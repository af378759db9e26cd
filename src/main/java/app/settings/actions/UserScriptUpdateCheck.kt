/*
 * Collects the ids of the user scripts whose parsed header yields an update URL. If there are
 * none, it shows an alert saying no script can be updated. Otherwise it records the ids as
 * pending, refreshes the bottom buttons and starts processing the queue.
 */
package app.settings.actions

import alook.browser.R
import kotlin.jvm.internal.Ref
import app.settings.SettingsActivity
import app.ui.AlertDialogBuilder
import app.userscript.DependencyHeader
import logging.Logger2

internal class UserScriptUpdateCheck(
    private val manager: UserScriptFragment
) : Function1<Number, Unit> {

    override fun invoke(index: Number) {
        // This method sets pendingUpdateUuids below, so once a list is recorded any further call
        // returns at once.
        if (manager.pendingUpdateUuids != null) return
        // Stops silently if getActivity() is not a SettingsActivity.
        val activity = manager.getActivity() as? SettingsActivity ?: return
        // Only scripts with an update address can be updated.
        val updateCandidates = manager.scripts
            .filter { script ->
                DependencyHeader.parse(script.source)
                    .updateUrlFor(script.url) != null
            }
            .map { it.id }
            .toCollection(ArrayList())

        if (updateCandidates.isEmpty()) {
            val dialog = AlertDialogBuilder(activity)
            dialog.builder.setMessage(R.string.userscript_no_update_sources)
            dialog.positiveButton(android.R.string.ok, DismissDialogAction)
            // Any exception from showing the alert is logged through Logger2 instead of being
            // thrown.
            try {
                dialog.show()
            } catch (e: Exception) {
                Logger2.logException(e)
            }
        } else {
            manager.pendingUpdateUuids = updateCandidates
            manager.updateBottomButtons(activity)
            // A fresh BooleanRef, whose element starts as false, is passed along with the queue.
            manager.processUpdateQueue(updateCandidates, activity, Ref.BooleanRef())
        }
    }
}
