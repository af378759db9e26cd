package app.settings.actions

import alook.browser.R
import android.app.Activity
import android.content.DialogInterface
import android.view.ContextMenu
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import app.data.PageGroup
import app.settings.SettingsActivity
import app.userscript.NoOpAction
import app.userscript.ScriptUpdateInfo
import app.userscript.UserScriptStore
import kotlin.jvm.internal.Ref
import ui.Alerts

// The scripts page's callbacks under the names UserScriptFragment gives them.
typealias PendingUpdateCallback = ScriptUpdateResult
typealias CheckUpdateCallback = ScriptUpdateCallback
typealias DetailsPauseCallback = DismissFragmentAction
typealias DetailsResumeCallback = RemoveFragmentAction
typealias DetailsRefreshCallback = PlanLoadHandler
typealias ShareFileCallback = FileDeleteCallback
internal typealias SourceSavedCallback = ErrorHandler3
typealias EnabledChangedCallback = ErrorHandler2
typealias AutoUpdateChangedCallback = ErrorDisplayHandler
typealias OpenSiteAction = OpenUrlCallback
typealias InstallFromUrlAction = LoadUrlCallback
internal typealias InstallFromPasteAction = SourceHandler
typealias CancelImportAction = CancelPreparationRef
typealias ImportFileCallback = UserscriptRestoreResultHandler
typealias EditSourceAction = ApplyScriptAction
typealias ShareScriptAction = ShareScriptRef
typealias CheckUpdateAction = CheckUpdateReference
typealias CheckNextAfterPrompt = CheckNextAfterError

/** The page's add button, as the scripts page calls it. */
val SettingsActivity.rightAddButton: android.widget.ImageButton get() = rightAddBtn

/** Goes on with the "check all updates" run once the dialog for the last script is closed. */
class CheckNextAfterError(
    private val fragment: UserScriptFragment,
    private val queue: MutableList<String>,
    private val activity: SettingsActivity,
    private val foundUpdate: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() = fragment.checkNextUpdate(queue, activity, foundUpdate)
}

/** Installs the update [info] over its script; an error is shown, else the list and details reload. */
class ConfirmUpdateAction(
    private val fragment: UserScriptFragment,
    private val info: ScriptUpdateInfo,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        UserScriptStore.installScript(info.content, info.uuid, info.version) { error: Throwable? ->
            if (error != null) {
                fragment.showErrorAlert(error, onDismiss)
            } else {
                fragment.reloadScripts()
                fragment.refreshSelectedScript(info.uuid)
                onDismiss()
            }
        }
    }
}

/** Closes the details page of a script that was just deleted. */
class ScriptDeletedHandler(private val activity: Activity) : () -> Unit {
    override fun invoke() = activity.onBackPressed()
}

/** Closes the editor once the new script it wrote is installed, if the editor is still on top. */
internal typealias NewScriptInstalledAction = BackPressHandler

/** The OK button of an error alert: runs what was waiting for the alert to close. */
class AlertOkAction(private val onDismiss: () -> Unit) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = onDismiss()
}

/** Starts dragging a row as soon as its handle is touched in sort mode. */
class DragHandleTouchListener(
    private val fragment: UserScriptFragment,
    private val holder: UserScriptFragment.ScriptViewHolder
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && fragment.sortMode) fragment.itemTouchHelper?.startDrag(holder)
        return false
    }
}

/** A row's switch: stores the script's new enabled state; an error is shown, else the list reloads. */
class EnabledSwitchListener(private val script: PageGroup, private val fragment: UserScriptFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) =
        UserScriptStore.setEnabled(script.id, isChecked, ErrorHandler2(fragment))
}

/** A row's long-press menu: edit source, share, delete. */
class ScriptContextMenuListener(private val script: PageGroup, private val fragment: UserScriptFragment) : View.OnCreateContextMenuListener {
    override fun onCreateContextMenu(menu: ContextMenu, view: View, info: ContextMenu.ContextMenuInfo?) {
        menu.add(R.string.userscript_edit_source).setOnMenuItemClickListener { fragment.loadScript(script.id, ApplyScriptAction(fragment)); true }
        menu.add(R.string.share).setOnMenuItemClickListener { fragment.loadScript(script.id, ShareScriptRef(fragment)); true }
        menu.add(R.string.delete).setOnMenuItemClickListener {
            Alerts.showDialog(view.context, R.string.userscript_delete_hint, null, DeleteUserScriptAlert(script, fragment, NoOpAction))
            true
        }
    }
}

/** The page's action button: Done leaves sort mode; More offers update check, sorting and export. */
class ActionButtonClickListener(private val fragment: UserScriptFragment, private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.sortMode) {
            fragment.sortMode = false
            fragment.updateBottomButtons(activity)
            fragment.reloadScripts()
            return
        }
        val menu = app.ui.BottomSheetMenu.Builder.ofView(view, activity)
        menu.addItem(R.string.userscript_check_update, false, false, UserScriptUpdateCheck(fragment))
        menu.addItem(R.string.userscript_sort, false, false, SearchResetAction(activity, fragment))
        menu.addItem(R.string.userscript_export_all, false, false, BackupHintAction(fragment))
        menu.showPopup()
    }
}
