/*
 * Shows the installed user scripts from UserScriptStore in a searchable, drag-sortable list, and
 * opens pages for a script's details, for editing its source, and for installing, sharing, backing
 * up and checking for updates. reloadScripts fetches the rows into scripts, and filterScripts
 * derives visibleScripts from them and refreshes ScriptAdapter. The open details page is tracked
 * in selectedScript and rebuilt when a reload brings changed data. Work runs on
 * UserScriptStore.handler or its writeExecutor, and most UI callbacks first check that the view
 * still exists. pendingUpdateUuids, sortMode, importDialog and pendingImport hold the page's mode
 * and decide how updateBottomButtons wires the activity's shared bottom buttons.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.Dimens
import alook.browser.UrlUtils
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.filelist.FileItemClickListener
import alook.browser.filelist.ScriptClickListener
import logging.Logger2
import app.data.PageGroup
import ui.Alerts as AlertDialogs
import app.ui.BottomSheetMenu
import app.ui.AlertDialogBuilder as DialogBuilder
import app.ui.SearchBar
import app.settings.ActionItem
import app.settings.ButtonItem
import settings.CustomUserAgentItem as Editor
import app.settings.LabelItem
import app.settings.SettingsActivity
import app.settings.SettingsFragment
import android.widget.Switch as SettingsSwitch
import app.settings.Spacing
import app.settings.SwitchItem
import alook.browser.theme.DrawableFactory
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import app.userscript.AutoUpdateSetter
import app.userscript.BackupExportTask
import app.userscript.CancellableTask
import app.userscript.DependencyHeader
import app.userscript.fileNameFromUrl
import app.userscript.redacted
import app.userscript.url
import app.userscript.setMessage
import app.userscript.addSection
import app.userscript.NoOpAction as EmptyInstallCallback
import app.settings.actions.DialogDismissNoop as OkButtonListener
import app.userscript.PublishCatalogAction
import app.userscript.ReadScriptFileTask
import app.userscript.RealmTransactionTask
import app.userscript.SaveSourceTask
import app.userscript.ScriptInfoDialog
import app.userscript.ScriptLookupTask
import app.userscript.ScriptMetaValidator
import app.userscript.ScriptOrderUpdater
import app.userscript.ScriptUpdateInfo
import app.userscript.SectionKind
import app.userscript.StateItem
import app.userscript.SubPageFragment
import app.userscript.UpdateInfoTask
import app.userscript.UserScriptInstallController
import app.userscript.UserScriptStore
import app.userscript.WriteFileTask
import org.jetbrains.anko.dip

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.kaopiz.kprogresshud.KProgressHUD

import java.text.DateFormat
import java.util.Collections
import java.util.Date

import kotlin.jvm.internal.Ref

/**
 * The fields that hold views are filled in onCreateView, so the methods that touch them assume a
 * view exists or check for it first.
 */
class UserScriptFragment : SettingsFragment() {
    /** The page reaches its screen through the fragment's activity once shown; nothing more is kept. */
    fun bindActivity(activity: SettingsActivity) = Unit

    /**
     * filterScripts tests whether this is initialised to tell if onCreateView has run yet.
     */
    lateinit var search: SearchBar
    /**
     * Shows either the store's initialisation error or the sort hint; reloadScripts sets its text
     * and visibility.
     */
    lateinit var statusHint: TextView

    /** Uuids still to be checked while "check all updates" runs; null when no check is running. */
    var pendingUpdateUuids: ArrayList<String>? = null
    /**
     * In sort mode rows can be dragged (only while the search text is empty), the row switches and
     * drag handles change visibility, rows can't be clicked, and the action button reads "done".
     */
    @JvmField var sortMode = false

    /**
     * The helper built and attached to the list in onCreateView.
     */
    var itemTouchHelper: ItemTouchHelper? = null

    /** The script shown in the open details page, together with that page. */
    var selectedScript: Pair<PageGroup, SettingsFragment>? = null
    /**
     * Non-null while an install controller is open. installScript and the file-import path start
     * nothing new while it is set, and the controller's dismiss callback from createInstaller
     * clears it.
     */
    var importDialog: UserScriptInstallController? = null
    /**
     * The task reading a picked script file; releaseImport cancels it and clears this.
     */
    var pendingImport: CancellableTask? = null
    /**
     * Progress HUD shown while a picked file is being read; it is dismissed in releaseImport.
     */
    var fileJob: KProgressHUD? = null

    /**
     * All scripts in the order the store returned them; each reload replaces the list, and a drag
     * swaps entries in place.
     */
    var scripts: MutableList<PageGroup> = ArrayList()

    /** Rows left after applying the search text. */
    var visibleScripts: List<PageGroup> = emptyList()
    /**
     * Kept outside the view, so a recreated search bar starts with the same text.
     */
    var searchText = ""

    /**
     * A script that already has updateInfo only needs its known update acted on, so an
     * UpdateInfoTask is posted; otherwise the store is asked to run a fresh check.
     */
    fun checkNow(script: PageGroup) {
        if (script.updateInfo != null) {
            val uuid = script.id
            val callback = PendingUpdateCallback(this, script)
            UserScriptStore.handler.post(UpdateInfoTask(0, uuid, callback))
        } else {
            val uuid = script.id
            val callback = CheckUpdateCallback(this, script)
            UserScriptStore.checkUpdate(uuid, callback)
        }
    }

    /**
     * populateDetails fills the new page and records it in selectedScript; the bottom buttons are
     * hidden before the page is pushed so the list's actions don't show over it.
     */
    fun showDetails(script: PageGroup) {
        val activity = activity as? SettingsActivity ?: return
        val details = SubPageFragment()
        details.defaultTitle = activity.getString(R.string.userscript_details)
        details.onPauseCallback = DetailsPauseCallback(this, details, activity)
        details.onResumeCallback = DetailsResumeCallback(activity, details, this, script)
        populateDetails(details, script)
        hideActionButtons(activity)
        activity.showFragment(details)
    }

    /**
     * Matches the search text, ignoring case, against the title parsed from each script's header.
     * An empty search text keeps every row, since every string contains "", so with "ad" a script
     * titled "AdBlock Helper" stays and "Dark Mode" is dropped.
     */
    fun filterScripts() {
        visibleScripts = scripts.filter { DependencyHeader.parse(it.source).title().contains(searchText, ignoreCase = true) }
        // Before onCreateView there is no adapter to refresh.
        if (this::search.isInitialized) {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing unless the open details page shows this uuid; the fresh copy is loaded on the
     * store handler and handed, with that page, to DetailsRefreshCallback.
     */
    fun refreshSelectedScript(uuid: String) {
        val selection = selectedScript?.takeIf { it.first.id == uuid } ?: return
        val details = selection.second
        val callback = DetailsRefreshCallback(this, details)
        UserScriptStore.handler.post(ScriptLookupTask(0, uuid, callback))
    }

    /**
     * Rebuilds the details page only if it is still attached and still the selected page, and only
     * when the stored copy differs from the new one.
     */
    fun refreshDetailsIfChanged(details: SettingsFragment, script: PageGroup) {
        if (details.view == null) return
        val selection = selectedScript?.takeIf { it.second === details } ?: return
        val selected = selection.first
        // The fields are compared one by one; if all of them match, the page is left as it is,
        // which avoids rebuilding the list and losing its scroll position on every reload.
        if (selected.version == script.version && selected.enabled == script.enabled) {
            // populateDetails always adds a StateItem, so first finds one; its value is the switch
            // state currently shown on the page.
            val stateItem = details.items.first { it is StateItem }
            if (stateItem.value == script.enabled && selected.autoUpdate == script.autoUpdate &&
                selected.updateInfo == script.updateInfo && selected.url == script.url &&
                selected.position == script.position && selected.description == script.description
            ) {
                return
            }
        }
        populateDetails(details, script)
        details.updateList()
    }

    /**
     * Writes the source to a new file in the temp directory, named from the sanitised title plus
     * ".user.js" and made unique there. The write runs on the store's write executor, and
     * ShareFileCallback gets the file.
     */
    fun shareScript(script: PageGroup) {
        val activity = activity as? BaseBrowserActivity ?: return
        val dir = ViewUtils.getTempDir()
        val file = ViewUtils.uniqueFile(dir, UrlUtils.sanitizeFileName(DependencyHeader.parse(script.source).title()) + ".user.js")
        val source = script.source
        val callback = ShareFileCallback(this, activity, file)
        UserScriptStore.writeExecutor.execute(WriteFileTask(file, source, callback))
    }

    /**
     * Builds a dialog comparing the installed header with the new one. The message has the current
     * title, the two versions joined by an arrow, and the icon of the new version. A missing
     * version leaves its side empty, so 1.0 and 1.1 give "1.0 → 1.1" and a missing old version
     * gives " → 1.1".
     */
    fun showUpdatePrompt(info: ScriptUpdateInfo, onDismiss: () -> Unit) {
        val current = DependencyHeader.parse(info.old.source)
        val latest = DependencyHeader.parse(info.new.source)
        val activity = activity ?: return
        val title = getString(R.string.userscript_update_found)
        val onConfirm = ConfirmUpdateAction(this, info, onDismiss)
        val dialog = ScriptInfoDialog(activity, title, R.string.update, onConfirm, onDismiss)
                dialog.setMessage(
            current.title(),
            "${current.version ?: ""} \u2192 ${latest.version ?: ""}",
            latest.iconFor(info.new.url)
        )
        // Each changed part of the header gets its own section, titled by its kind.
        for (change in info.changes()) {
            val sectionTitle = when (change.kind) {
                SectionKind.GRANTS -> R.string.userscript_grants
                SectionKind.MATCHES -> R.string.userscript_run_rules
                SectionKind.URL -> R.string.userscript_update_source
                SectionKind.REQUIRE -> R.string.userscript_dependencies
            }
            // A redacted change gets an extra line saying the dependency link changed, added after
            // its own lines.
            val lines = if (change.redacted) {
                change.lines + getString(R.string.userscript_dependency_link_changed)
            } else {
                change.lines
            }
            dialog.addSection(sectionTitle, emptyList(), lines.joinToString("\n"))
        }
        // Grants the validator doesn't know are listed in one more section, added only when there
        // are any.
        ScriptMetaValidator.unknownGrants(latest).takeIf { it.isNotEmpty() }?.let {
            dialog.addSection(R.string.userscript_unsupported, emptyList(), it.joinToString("\n"))
        }
        dialog.show()
        // Reloads the list while the dialog is open, so the rows show the current update state.
        reloadScripts()
    }

    /** Checks the next queued script; stops when the queue was replaced or this page is no longer on top. */
    fun checkNextUpdate(queue: MutableList<String>, activity: SettingsActivity, foundUpdate: Ref.BooleanRef) {
        if (pendingUpdateUuids !== queue) return
        // The top page is the last SettingsFragment in the manager's list; once another settings
        // page is pushed over this one, the run ends.
        val top = activity.supportFragmentManager.fragments.reversed().firstOrNull { it is SettingsFragment }
        if (top !== this) {
            finishUpdateCheck(activity)
            return
        }
        // Each step takes one uuid off the front of the queue, so the queue shrinks until it is
        // empty.
        val uuid = queue.removeFirstOrNull()
        if (uuid == null) {
            finishUpdateCheck(activity)
            // foundUpdate is set on an error as well as on an update, so "no update" is shown only
            // when every check returned neither.
            if (!foundUpdate.element) {
                val dialog = DialogBuilder(activity)
                dialog.builder.setMessage(R.string.userscript_no_update)
                dialog.setPositiveButton(android.R.string.ok, OkButtonListener)
                // An exception from showing the dialog is logged and not passed on.
                try {
                    dialog.show()
                } catch (e: Exception) {
                    Logger2.logException(e)
                }
            }
            return
        }
        // The checks run one at a time. The callback checks again that the queue is current and
        // this page is on top, since the network check may finish later. An error and an update
        // each show a dialog and pass the queue, the activity and the flag on to its dismiss
        // action; a check with neither goes straight to the next uuid.
        UserScriptStore.checkUpdate(uuid) { info: ScriptUpdateInfo?, error: Throwable? ->
            if (pendingUpdateUuids === queue) {
                val current = activity.supportFragmentManager.fragments.reversed().firstOrNull { it is SettingsFragment }
                if (current !== this) {
                    finishUpdateCheck(activity)
                } else if (error != null) {
                    foundUpdate.element = true
                    showErrorAlert(error, CheckNextAfterError(this, queue, activity, foundUpdate))
                } else if (info != null) {
                    foundUpdate.element = true
                    showUpdatePrompt(info, CheckNextAfterPrompt(this, queue, activity, foundUpdate))
                } else {
                    checkNextUpdate(queue, activity, foundUpdate)
                }
            }
        }
    }

    /**
     * Clearing the queue marker also makes any check still in flight drop its result. The buttons
     * and the list are refreshed only when this page is on top.
     */
    fun finishUpdateCheck(activity: SettingsActivity) {
        pendingUpdateUuids = null
        val top = activity.supportFragmentManager.fragments.reversed().firstOrNull { it is SettingsFragment }
        if (top === this) {
            updateBottomButtons(activity)
            reloadScripts()
        }
    }

    /**
     * Passes true for both shared bottom buttons before a subpage covers the list;
     * updateBottomButtons sets them for the list's own mode again later.
     */
    fun hideActionButtons(activity: SettingsActivity) {
        ViewUtils.setVisibleOrGone(activity.rightAddButton, true)
        ViewUtils.setVisibleOrGone(activity.rightActionButton, true)
    }

    /**
     * Ignored while an install controller is already open. createInstaller stores the new
     * controller in importDialog, which blocks a second start until it is dismissed.
     */
    fun installScript(
        source: String? = null,
        url: String? = null,
        fileName: String? = null,
        onInstalled: () -> Unit = EmptyInstallCallback
    ) {
        if (importDialog == null) {
            createInstaller(onInstalled).startDownload(source, url, fileName)
        }
    }

    /**
     * A bottom sheet with five ways to add a script: browse a site, pick a file, enter a URL,
     * paste source, or write a new script.
     */
    fun showAddMenu(anchor: View) {
        val activity = activity as? SettingsActivity ?: return
        val menu = BottomSheetMenu.Builder.ofView(anchor, activity)
        menu.addItem(R.string.userscript_get, false, false) {
            val sites = BottomSheetMenu.Builder.ofView(anchor, activity)
            // Four public userscript sites; picking one hands its URL to OpenSiteAction.
            for ((name, url) in listOf(
                Pair("Greasy Fork", "https://greasyfork.org/"),
                Pair("Userscript.Zone", "https://www.userscript.zone/"),
                Pair("OpenUserJS", "https://openuserjs.org/"),
                Pair("GitHub Gist", "https://gist.github.com/")
            )) {
                sites.addItem(name, false, false, OpenSiteAction(this, url, activity))
            }
            sites.showPopup()
        }
        menu.addItem(R.string.userscript_import_file, false, false) {
            // Any MIME type is allowed, since script files often lack a specific one; the pick
            // comes back to onActivityResult with request code 20941.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.setType("*/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, 20941)
        }
        menu.addItem(R.string.userscript_install_url, false, false) {
            AlertDialogs.showTextEditDialog(activity, null, R.string.url, onConfirm = InstallFromUrlAction(this))
        }
        menu.addItem(R.string.userscript_paste, false, false) {
            // The paste dialog is switched to multi-line input at least five lines high, since a
            // script is usually more than one line.
            val editText = AlertDialogs.showTextEditDialog(activity, null, R.string.userscript_paste,
                onConfirm = InstallFromPasteAction(this))
            editText.setSingleLine(false)
            editText.minLines = 5
        }
        menu.addItem(R.string.userscript_new, false, false) {
            // A minimal header template; openEditor with isNew set installs the source when saved,
            // rather than saving over an existing script.
            val script = PageGroup()
            script.source = "// ==UserScript==\n" +
                "// @name New Script\n" +
                "// @namespace alook\n" +
                "// @version 1.0\n" +
                "// @match https://example.com/*\n" +
                "// @run-at document-idle\n" +
                "// @grant none\n" +
                "// ==/UserScript==\n\n"
            openEditor(script, true)
        }
        menu.showPopup()
    }

    /**
     * Falls back to the generic "failed" string when the throwable has no message; onDismiss runs
     * through the OK button's action.
     */
    fun showErrorAlert(error: Throwable, onDismiss: () -> Unit = NoOpAction) {
        val activity = activity ?: return
        val message = error.message ?: getString(R.string.failed)
        AlertDialogs.showAlert(activity, message, null) {
            positiveButton(android.R.string.ok, AlertOkAction(onDismiss))
        }
    }

    /**
     * Reloads the script by uuid so actions work on the stored copy and not on the copy held by
     * the page. The result is dropped if the view is gone or the uuid no longer exists.
     */
    fun loadScript(uuid: String, onLoaded: (PageGroup) -> Unit) {
        UserScriptStore.handler.post(ScriptLookupTask(0, uuid) { script: PageGroup? ->
            if (view != null && script != null) {
                onLoaded(script)
            }
        })
    }

    /**
     * The buttons are rewired only when this is the top settings page, but the list is reloaded on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        val activity = activity as? SettingsActivity
        if (activity != null) {
            val top = activity.supportFragmentManager.fragments.reversed().firstOrNull { it is SettingsFragment }
            if (top === this) {
                updateBottomButtons(activity)
            }
        }
        reloadScripts()
    }

    override fun onDestroyView() {
        // Clearing the queue ends a running update check, because every step compares its queue
        // with this field.
        pendingUpdateUuids = null
        releaseImport()
        super.onDestroyView()
    }

    /**
     * Marks the task cancelled, cancels its handle and drops its completion, so a read that
     * finishes late can't reach a dead view; then it dismisses the progress HUD.
     */
    fun releaseImport() {
        val task = pendingImport
        if (task != null) {
            task.cancelled = true
            task.handle?.cancel()
            task.onCompletion = null
        }
        pendingImport = null
        activity?.let { ViewUtils.dismissProgress(it, fileJob) }
        fileJob = null
    }

    /**
     * The action button's text follows a fixed order: "done" in sort mode, else "checking" while a
     * check runs, else "more". It can't be tapped while a check is running, so a second run can't
     * start.
     */
    fun updateBottomButtons(activity: SettingsActivity) {
        ViewUtils.setVisibleOrGone(activity.rightAddButton, sortMode || pendingUpdateUuids != null)
        ViewUtils.setVisibleOrGone(activity.rightActionButton, false)
        activity.rightActionButton.setText(
            if (sortMode) R.string.done
            else if (pendingUpdateUuids != null) R.string.userscript_checking_update else R.string.more
        )
        activity.rightActionButton.setOnClickListener(ActionButtonClickListener(this, activity))
        activity.rightActionButton.isClickable = pendingUpdateUuids == null
        activity.rightAddButton.setOnClickListener { showAddMenu(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 20942: a document picked as backup target; 20941: a script file picked for import.
        if (requestCode == 20942 && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                // The backup is written on the write executor; a failure shows an alert, and
                // success a "saved" message.
                UserScriptStore.writeExecutor.execute(BackupExportTask(uri) { error: Throwable? ->
                    if (error != null) {
                        showErrorAlert(error)
                    } else {
                        (activity as? BaseBrowserActivity)?.let { ViewUtils.showSuccessMessage(it, R.string.saved) }
                    }
                })
            }
            return
        }
        if (requestCode == 20941 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            // Only one import at a time: a pick is ignored while a file read or an install
            // controller is still active.
            if (uri != null && pendingImport == null && importDialog == null) {
                val owner = viewLifecycleOwner
                // Cancelling the progress HUD runs CancelImportAction, which is how the user stops
                // a slow read.
                fileJob = ViewUtils.showProgress(requireActivity() as BaseBrowserActivity, null, CancelImportAction(this))
                val callback = ImportFileCallback(this, owner)
                // The task object is stored as pendingImport so that releaseImport can cancel the
                // read before it finishes.
                val task = CancellableTask(null, null)
                UserScriptStore.writeExecutor.execute(ReadScriptFileTask(task, uri, callback))
                pendingImport = task
            }
        }
    }

    /**
     * Opens a compact subpage holding one code editor. Saving either installs the text as a new
     * script or writes it back over the existing script.
     */
    fun openEditor(script: PageGroup, isNew: Boolean) {
        val activity = activity as? SettingsActivity ?: return
        val details = SubPageFragment()
        details.defaultTitle = if (isNew) {
            activity.getString(R.string.userscript_new)
        } else {
            activity.getString(R.string.userscript_edit_source)
        }
        details.compact = true
        // When leaving an existing script's editor for its details page the buttons stay hidden;
        // otherwise the list's buttons come back.
        details.onPauseCallback = {
            if (!isNew && selectedScript != null) {
                hideActionButtons(activity)
            } else {
                updateBottomButtons(activity)
            }
        }
        val editor = Editor(R.string.javascript_code, script.source, R.string.javascript_code)
        if (!isNew) details.addHeader(R.string.userscript_local_edit_hint)
        details.addItem(editor)
        // A new script goes through the installer. An edit saves with the version it was loaded
        // at, and SaveSourceTask receives that version together with the new source.
        val save: () -> Unit = {
            val onSaved = SourceSavedCallback(activity, this)
            if (isNew) {
                installScript(editor.value.toString(), onInstalled = NewScriptInstalledAction(activity, details))
            } else {
                val uuid = script.id
                val baseVersion = script.version
                val source = editor.value.toString()
                UserScriptStore.writeExecutor.execute(SaveSourceTask(uuid, baseVersion, source, onSaved))
            }
        }
        // The bottom buttons are shared with other pages, so the save button is set up again each
        // time the editor resumes as well as when it first opens.
        val showSaveButton: () -> Unit = {
            ViewUtils.setVisibleOrGone(activity.rightAddButton, true)
            ViewUtils.setVisibleOrGone(activity.rightActionButton, false)
            activity.rightActionButton.setText(R.string.save)
            activity.rightActionButton.setOnClickListener { save() }
        }
        details.onResumeCallback = showSaveButton
        showSaveButton()
        activity.showFragment(details)
    }

    /**
     * The controller is tied to the lifecycle of the top settings page, which may be a subpage
     * such as the editor. The !! throws if no settings page is present. A finished install reloads
     * the list and then runs onInstalled; a dismiss clears importDialog.
     */
    fun createInstaller(onInstalled: () -> Unit): UserScriptInstallController {
        val activity = requireActivity() as BaseBrowserActivity
        val top = activity.supportFragmentManager.fragments.reversed().firstOrNull { it is SettingsFragment }!!
        val owner = top.viewLifecycleOwner
        val controller = UserScriptInstallController(activity, owner, { _: String ->
            reloadScripts()
            onInstalled()
        }, {
            importDialog = null
        })
        importDialog = controller
        return controller
    }

    /**
     * Links are opened in the main browser window, so this settings screen is closed after handing
     * over the URL; without a main activity an error is shown.
     */
    fun openHomepage(url: String) {
        val mainActivity = AppUtils.mainActivity
        if (mainActivity == null) {
            showErrorAlert(IllegalStateException(getString(R.string.failed)))
        } else {
            mainActivity.openUrl(url, true)
            requireActivity().finish()
        }
    }

    /**
     * Builds a vertical column with the search bar, the list filling the remaining height, a
     * status hint, and the drag handler attached to the list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = object : LinearLayout(context) {
            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                super.onSizeChanged(w, h, oldw, oldh)
                // On wide screens the content is centred with side padding.
                val padding = if (AppUtils.darkMode) {
                    // For a width of 800dp the padding is (800 - 610) / 2 = 95dp on each side; at
                    // 600dp the formula gives -5dp, so the 22dp minimum is used.
                    Math.max(Dimens.dpToPx(22), (w - Dimens.dpToPx(610)) / 2)
                } else {
                    0
                }
                // Setting padding triggers a new layout, so it is skipped when the value hasn't
                // changed.
                if (paddingLeft != padding) setPadding(padding, 0, padding, 0)
            }
        }
        layout.orientation = LinearLayout.VERTICAL
        layout.isClickable = true
        layout.setBackgroundColor(ThemeColors.toolbarColor)

        val searchBar = SearchBar(layout.context)
        searchBar.inputView.setText(searchText)
        // Every keystroke stores the text and filters the list again.
        searchBar.setTextChangeListener { text: String ->
            searchText = text
            filterScripts()
        }
        search = searchBar
        layout.addView(searchBar, LinearLayout.LayoutParams(-1, Dimens.mainSizeOffset))

        val list = RecyclerView(layout.context, null)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = ScriptAdapter()
        recyclerView = list
        layout.addView(recyclerView, LinearLayout.LayoutParams(-1, 0, 1.0f))

        val hint = TextView(layout.context)
        ViewUtils.setVisibleOrGone(hint, true)
        hint.textSize = 13.0f
        hint.setTextColor(ThemeColors.dividerColor)
        hint.setPadding(Spacing.MARGIN, Dimens.SIZE_8DP, Spacing.MARGIN, Dimens.SIZE_8DP)
        statusHint = hint
        layout.addView(hint)

        // Drag only moves rows up and down; swiping is turned off by passing 0 swipe directions.
        val callback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun clearView(view: RecyclerView, holder: RecyclerView.ViewHolder) {
                super.clearView(view, holder)
                // Persist the new order once dragging ends.
                val uuids = scripts.map { it.id }
                // Only a failure matters here: it is shown and the list is reloaded so the rows
                // return to the stored order.
                val onSaved = { error: Throwable? ->
                    if (error != null) {
                        showErrorAlert(error)
                        reloadScripts()
                    }
                }
                val updater = ScriptOrderUpdater(uuids)
                val publish = PublishCatalogAction(UserScriptStore)
                UserScriptStore.handler.post(RealmTransactionTask(publish, updater, onSaved))
            }

            override fun isLongPressDragEnabled(): Boolean {
                // Drag positions index straight into scripts, which lines up with the rows only
                // while no search filter is active.
                return sortMode && searchText.isEmpty()
            }

            override fun onMove(view: RecyclerView, from: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Swaps in the full list and then copies it into visibleScripts; this is valid
                // because drag is only enabled when the filter is empty.
                Collections.swap(scripts, from.adapterPosition, target.adapterPosition)
                visibleScripts = scripts.toList()
                view.adapter!!.notifyItemMoved(from.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}
        }
        val helper = ItemTouchHelper(callback)
        itemTouchHelper = helper
        helper.attachToRecyclerView(recyclerView)
        return layout
    }

    /**
     * Clears the page and rebuilds its sections in a fixed order: state, source actions, run
     * rules, dependencies, updates, information and delete. It also records this page as
     * selectedScript, which later reloads use to find it and refresh it.
     */
    fun populateDetails(details: SettingsFragment, script: PageGroup) {
        val activity = activity as? SettingsActivity ?: return
        selectedScript = Pair(script, details)
        details.defaultTitle = getString(R.string.userscript_details)
        details.clearItems()

        val metadata = DependencyHeader.parse(script.source)
        details.addTitle("")
        val name = DependencyHeader.parse(script.source).title()
        // Joins version and author with a middle dot, leaving out missing ones; version 1.2 with
        // no author gives just "1.2".
        val subtitle = listOfNotNull(metadata.version, metadata.author).joinToString(" \u00b7 ")
        val icon = metadata.iconFor(script.url)
        val enabled = script.enabled
        // Toggling the state switch writes the enabled flag to the store, and
        // EnabledChangedCallback handles the result.
        details.addItem(StateItem(name, subtitle, icon, enabled) { value: Boolean ->
            UserScriptStore.setEnabled(script.id, value, EnabledChangedCallback(this))
        })
        DependencyHeader.describe(metadata, "description")?.let { details.addHeader(it) }

        details.addTitle(R.string.userscript_source)
        details.addItem(ActionItem(R.string.userscript_edit_source) { loadScript(script.id, EditSourceAction(this)) })
        details.addItem(ActionItem(R.string.share) { loadScript(script.id, ShareScriptAction(this)) })

        details.addTitle(R.string.userscript_run_rules)
        // The scope lists @match rules first, then @include rules, one per line.
        details.addItem(LabelItem(R.string.userscript_scope, (metadata.matches + metadata.includes).joinToString("\n"), null))
        if ((metadata.excludeMatches + metadata.excludes).isNotEmpty()) {
            details.addItem(LabelItem(R.string.userscript_excluded,
                (metadata.excludeMatches + metadata.excludes).joinToString("\n"), null))
        }
        details.addItem(LabelItem(R.string.run_at, metadata.runAt, null))
        details.addItem(LabelItem(R.string.userscript_frames,
            getString(if (metadata.noframes) R.string.userscript_main_frame else R.string.userscript_all_frames), null))
        // A "DOM" sandbox mode from the validator is shown as the isolated context; any other
        // value is shown as the page context.
        details.addItem(LabelItem(R.string.userscript_context,
            getString(if (ScriptMetaValidator.sandboxMode(metadata) == "DOM") R.string.userscript_isolated_context
            else R.string.userscript_page_context), null))
        val grants = metadata.grants.joinToString("\n")
        // A script that declares no grants is shown as "@grant none".
        details.addItem(LabelItem(R.string.userscript_grants, grants.ifEmpty { "@grant none" }, null))

        details.addTitle("")
        // Each dependency shows its display name, or the file name taken from its URL when it has
        // none; no dependencies shows the "none" string.
        val dependencies = script.dependencies
            .joinToString("\n") { link -> link.displayName ?: fileNameFromUrl(link.url) }
            .ifEmpty { getString(R.string.none) }
        details.addItem(LabelItem(R.string.userscript_dependencies, dependencies, null))

        details.addTitle(R.string.userscript_check_update)
        // The auto-update switch and the manual check are offered only when the header gives an
        // update URL.
        if (metadata.updateUrlFor(script.url) != null) {
            details.addItem(SwitchItem(R.string.abp_autoupdate, script.autoUpdate) { autoUpdate: Boolean ->
                val uuid = script.id
                val onChanged = AutoUpdateChangedCallback(this)
                // The new auto-update value is written in a store transaction, and
                // AutoUpdateChangedCallback handles the result.
                UserScriptStore.handler.post(RealmTransactionTask(null, AutoUpdateSetter(uuid, autoUpdate), onChanged))
            })
            details.addItem(ActionItem(R.string.userscript_check_update) { loadScript(script.id, CheckUpdateAction(this)) })
            script.description?.let { details.addHeader(it) }
        } else {
            details.addHeader(R.string.userscript_no_update_url)
        }

        details.addTitle(R.string.userscript_information)
        if (!metadata.version.isNullOrEmpty()) {
            details.addItem(LabelItem(R.string.version, metadata.version, null))
        }
        if (!metadata.author.isNullOrEmpty()) {
            details.addItem(LabelItem(R.string.author, metadata.author, null))
        }
        val homepage = metadata.homepageFor(script.url)
        if (homepage != null) {
            details.addItem(ActionItem(R.string.homepage) { openHomepage(homepage) })
        }
        if (script.url != null) {
            details.addItem(LabelItem(R.string.url, script.url!!, null))
        }
        ScriptMetaValidator.summary(metadata).takeIf { it.isNotEmpty() }?.let { details.addHeader(it) }

        details.addTitle("")
        // Deleting asks for confirmation first; DeleteUserScriptAlert gets the script, this page
        // and the handler to run after deletion.
        details.addItem(ButtonItem(R.string.delete) {
            val onDeleted = ScriptDeletedHandler(activity)
            val current = this.activity
            if (current != null) {
                AlertDialogs.showDialog(current, R.string.userscript_delete_hint, null,
                    DeleteUserScriptAlert(script, this, onDeleted))
            }
        })
    }

    /**
     * Asks the store for every row and, if the view still exists, replaces scripts, updates the
     * search bar and status hint, filters again, refreshes the open details page, and opens a
     * details page the launching intent asked for.
     */
    fun reloadScripts() {
        UserScriptStore.publishAll { rows: List<PageGroup> ->
            if (view != null) {
                scripts = rows.toMutableList()
                // The flag passed is true when there are no scripts or sort mode is on.
                ViewUtils.setVisibleOrGone(search, scripts.isEmpty() || sortMode)
                val failure = UserScriptStore.lastException
                // The flag passed is true when there is no store error and sort mode is off, which
                // is when the hint text is empty.
                ViewUtils.setVisibleOrGone(statusHint, !sortMode && failure == null)
                statusHint.text = if (failure != null) {
                    getString(R.string.userscript_initialization_failed, failure.message ?: "")
                } else if (sortMode) {
                    getString(R.string.userscript_sort_hint)
                } else {
                    ""
                }
                filterScripts()
                val selection = selectedScript
                if (selection != null) {
                    val (selected, details) = selection
                    rows.firstOrNull { it.id == selected.id }?.let { refreshDetailsIfChanged(details, it) }
                }
                // A details page may be requested by the intent that opened this screen.
                val uuid = requireActivity().intent.getStringExtra("userScriptDetailUUID")
                if (uuid != null) {
                    // The extra is removed so later reloads, such as on resume, don't open the
                    // same details page again.
                    requireActivity().intent.removeExtra("userScriptDetailUUID")
                    rows.firstOrNull { it.id == uuid }?.let { showDetails(it) }
                }
            }
        }
    }

    /**
     * Binds rows from visibleScripts; with nothing to show it still shows one placeholder row.
     */
    inner class ScriptAdapter : RecyclerView.Adapter<ScriptViewHolder>() {
        /**
         * Zero visible scripts still gives one row, which becomes the placeholder.
         */
        override fun getItemCount(): Int = Math.max(1, visibleScripts.size)

        override fun onBindViewHolder(holder: ScriptViewHolder, position: Int) {
            // The rounded card style is used only for the placeholder shown when no scripts are
            // installed, and only in dark mode.
            val rounded = AppUtils.darkMode && scripts.isEmpty()
            holder.rowLayout.background = if (rounded) {
                DrawableFactory.createRoundedRect(ThemeColors.bodyBackgroundColor, Dimens.dpToPx(11))
            } else null
            holder.rowLayout.clipToOutline = rounded
            // Recycled rows may carry a context menu or long-click state from a script row, so
            // both are reset first.
            holder.rowLayout.setOnCreateContextMenuListener(null)
            holder.rowLayout.isLongClickable = false
            val params = holder.rowLayout.layoutParams as RecyclerView.LayoutParams
            params.topMargin = if (rounded) Dimens.SIZE_8DP else 0
            // The divider flag is true on the last script row and on the placeholder row.
            ViewUtils.setVisibleOrGone(holder.dividerView, visibleScripts.isEmpty() || position == visibleScripts.lastIndex)

            // The placeholder reads "get scripts" when nothing is installed and "no search
            // results" when the filter removed every row. Tapping it opens the add menu only in
            // the first case.
            if (visibleScripts.isEmpty()) {
                ViewUtils.setVisibleOrGone(holder.iconView, true)
                holder.nameText.setText(if (scripts.isEmpty()) R.string.userscript_get else R.string.no_search_results)
                holder.nameText.setTextColor(ThemeColors.dividerColor)
                holder.nameText.gravity = Gravity.CENTER
                ViewUtils.setVisibleOrGone(holder.subtitleText, true)
                holder.subtitleText.text = ""
                ViewUtils.setVisibleOrGone(holder.updateButton, true)
                ViewUtils.setVisibleOrGone(holder.enableSwitch, true)
                ViewUtils.setVisibleOrGone(holder.dragHandle, true)
                holder.rowLayout.setOnClickListener(
                    if (scripts.isEmpty()) View.OnClickListener { showAddMenu(it) } else null
                )
                holder.rowLayout.isClickable = scripts.isEmpty()
            } else {
                val script = visibleScripts[position]
                holder.nameText.gravity = Gravity.START
                ViewUtils.setVisibleOrGone(holder.subtitleText, false)
                val metadata = DependencyHeader.parse(script.source)
                holder.nameText.text = metadata.title()
                var updated = ""
                // An updatedAt of 0 or less means no date; otherwise the date is shown in short
                // format.
                if (script.updatedAt > 0L) {
                    updated = DateFormat.getDateInstance(DateFormat.SHORT).format(Date(script.updatedAt))
                }
                // The subtitle shows one of three things, in this order: an update notice, the
                // stored description, or version and date joined by a dot.
                holder.subtitleText.text = if (script.updateInfo != null) {
                    getString(R.string.userscript_update_found)
                } else if (script.description != null) {
                    script.description
                } else {
                    listOfNotNull(metadata.version, updated.ifEmpty { null }).joinToString(" \u00b7 ")
                }
                // Clearing any pending Glide load stops a recycled row from receiving the previous
                // script's icon; the default icon is set before any new load.
                Glide.with(this@UserScriptFragment).clear(holder.iconView)
                holder.iconView.setImageResource(R.drawable.ic_user_scripts)
                ViewUtils.setVisibleOrGone(holder.iconView, false)
                val iconUrl = metadata.iconFor(script.url)
                if (iconUrl != null) {
                    Glide.with(this@UserScriptFragment).load(iconUrl).fitCenter()
                        .placeholder(R.drawable.ic_user_scripts).into(holder.iconView)
                }
                ViewUtils.setVisibleOrGone(holder.enableSwitch, sortMode)
                ViewUtils.setVisibleOrGone(holder.dragHandle, !sortMode)
                holder.dragHandle.setOnTouchListener(DragHandleTouchListener(this@UserScriptFragment, holder))
                // The listener is removed before setting isChecked, so binding a recycled row
                // doesn't count as the user toggling it.
                holder.enableSwitch.setOnCheckedChangeListener(null)
                holder.enableSwitch.isChecked = script.enabled
                holder.enableSwitch.setOnCheckedChangeListener(EnabledSwitchListener(script, this@UserScriptFragment))
                ViewUtils.setVisibleOrGone(holder.updateButton, sortMode || script.updateInfo == null)
                holder.updateButton.setOnClickListener(FileItemClickListener(1, this@UserScriptFragment, script))
                holder.nameText.setTextColor(if (script.enabled) ThemeColors.disabledTextColor else ThemeColors.dividerColor)
                holder.rowLayout.setOnClickListener(ScriptClickListener(this@UserScriptFragment, script, 1))
                holder.rowLayout.isClickable = !sortMode
                if (!sortMode) {
                    // Rows get a context menu only outside sort mode.
                    holder.rowLayout.setOnCreateContextMenuListener(ScriptContextMenuListener(script, this@UserScriptFragment))
                }
            }
        }

        /**
         * Builds the row in code: icon, a title and subtitle column that takes the spare width,
         * then an update button, an enable switch and a drag handle, inside a frame that draws a
         * ripple on top and a divider along the bottom.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScriptViewHolder {
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(row.context.dip(16), 0, row.context.dip(12), 0)
            row.minimumHeight = row.context.dip(72)
            row.setBackgroundColor(ThemeColors.bodyBackgroundColor)

            val icon = ImageView(parent.context)
            val texts = LinearLayout(parent.context)
            texts.orientation = LinearLayout.VERTICAL
            texts.gravity = Gravity.CENTER_VERTICAL
            val name = TextView(parent.context)
            name.textSize = 15.0f
            name.setTextColor(ThemeColors.disabledTextColor)
            name.maxLines = 1
            name.ellipsize = TextUtils.TruncateAt.END
            val subtitle = TextView(parent.context)
            subtitle.textSize = 13.0f
            subtitle.setTextColor(ThemeColors.dividerColor)
            subtitle.maxLines = 1
            subtitle.ellipsize = TextUtils.TruncateAt.END
            texts.addView(name, LinearLayout.LayoutParams(-1, -2))
            texts.addView(subtitle)

            val update = ImageButton(parent.context)
            update.setImageResource(R.drawable.urlbar_refresh)
            update.background = ColorDrawable(0)
            update.contentDescription = getString(R.string.userscript_check_update)

            val toggle = SettingsSwitch(parent.context)
            toggle.contentDescription = getString(R.string.userscript_enabled)

            val drag = ImageView(parent.context)
            drag.setImageResource(R.drawable.ic_cell_reorder)
            drag.scaleType = ImageView.ScaleType.CENTER
            drag.contentDescription = getString(R.string.userscript_sort)

            val iconParams = LinearLayout.LayoutParams(Dimens.SIZE_30DP, Dimens.SIZE_30DP)
            iconParams.setMargins(0, 0, parent.context.dip(12), 0)
            row.addView(icon, iconParams)
            row.addView(texts, LinearLayout.LayoutParams(0, -2, 1.0f))
            row.addView(update, LinearLayout.LayoutParams(parent.context.dip(42), parent.context.dip(48)))
            row.addView(toggle, LinearLayout.LayoutParams(parent.context.dip(54), parent.context.dip(48)))
            row.addView(drag, LinearLayout.LayoutParams(parent.context.dip(44), parent.context.dip(48)))

            val frame = FrameLayout(parent.context)
            frame.layoutParams = RecyclerView.LayoutParams(-1, -2)
            // The ripple is drawn as the frame's foreground, so it shows over the row's own
            // background colour.
            frame.foreground = RippleDrawable(ColorStateList.valueOf(-4013374), null, ColorDrawable(-1))
            frame.addView(row, FrameLayout.LayoutParams(-1, -2))

            val divider = View(parent.context)
            divider.setBackgroundColor(ThemeColors.cardColor)
            val dividerParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount(), Gravity.BOTTOM)
            dividerParams.marginStart = parent.context.dip(16)
            dividerParams.marginEnd = parent.context.dip(12)
            frame.addView(divider, dividerParams)

            return ScriptViewHolder(frame, icon, name, subtitle, toggle, update, drag, divider)
        }
    }

    /**
     * Holds the views onCreateViewHolder builds so onBindViewHolder can reach them without
     * lookups.
     */
    inner class ScriptViewHolder(
        val rowLayout: FrameLayout,
        val iconView: ImageView,
        val nameText: TextView,
        val subtitleText: TextView,
        enableSwitch: SettingsSwitch,
        val updateButton: ImageButton,
        val dragHandle: ImageView,
        val dividerView: View
    ) : RecyclerView.ViewHolder(rowLayout) {
        /**
         * SettingsSwitch is an import alias of android.widget.Switch, so this is the same object
         * typed as Switch.
         */
        val enableSwitch: Switch = enableSwitch
    }

    // The names the page's listeners and callbacks call these members by.
    var currentPage: Pair<PageGroup, SettingsFragment>?
        get() = selectedScript
        set(value) { selectedScript = value }
    /**
     * Each of these forwards straight to the method named on its right.
     */
    fun showError(error: Throwable) = showErrorAlert(error)
    fun share(script: PageGroup) = shareScript(script)
    fun editScript(script: PageGroup, isNew: Boolean) = openEditor(script, isNew)
    fun showImportDialog(source: String? = null, url: String? = null, fileName: String? = null) = installScript(source, url, fileName)
    fun createImportDialog(onInstalled: () -> Unit) = createInstaller(onInstalled)
    fun cancelFilePreparation() = releaseImport()
    fun processUpdateQueue(queue: MutableList<String>, activity: SettingsActivity, foundUpdate: Ref.BooleanRef) = checkNextUpdate(queue, activity, foundUpdate)

    /**
     * Static entry points that forward to the given fragment's instance methods; checkUpdate and
     * checkScriptUpdate both run checkNow.
     */
    companion object {
        @JvmStatic fun filterScripts(fragment: UserScriptFragment) = fragment.filterScripts()
        @JvmStatic fun showError(fragment: UserScriptFragment, error: Throwable) = fragment.showErrorAlert(error)
        @JvmStatic fun checkUpdate(script: PageGroup, fragment: UserScriptFragment) = fragment.checkNow(script)
        @JvmStatic fun checkScriptUpdate(script: PageGroup, fragment: UserScriptFragment) = fragment.checkNow(script)
        @JvmStatic fun showScriptDetails(script: PageGroup, fragment: UserScriptFragment) = fragment.showDetails(script)
        @JvmStatic fun share(script: PageGroup, fragment: UserScriptFragment) = fragment.shareScript(script)
    }
}
