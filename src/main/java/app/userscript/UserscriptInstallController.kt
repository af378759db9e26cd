/*
 * Drives one install flow from fetch to finish. startDownload shows a cancellable progress HUD and
 * runs ScriptPrepareTask on UserScriptStore.writeExecutor. The outcome comes back through
 * handleResult, which shows an error, asks how to handle missing metadata, or passes a prepared
 * script to RowSelectHandler. showInstallPreview builds the bottom sheet whose confirm button
 * calls UserScriptStore.installScript. All teardown goes through cancel, which runs once, removes
 * the lifecycle observer added in init and ends by calling onDone, so after it the controller
 * ignores further results.
 */
package app.userscript

import alook.browser.BaseBrowserActivity
import alook.browser.DialogActionListener
import alook.browser.DialogUtils
import alook.browser.R
import alook.browser.ViewUtils
import android.graphics.Typeface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import app.data.PageGroup
import app.ui.showAlert
import com.kaopiz.kprogresshud.KProgressHUD
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient

/**
 * Controller for installing a userscript.
 *
 * Shows progress while the script is loaded, asks how to proceed when its metadata is
 * missing, previews the metadata and hands the script to [UserScriptStore] for
 * installation or replacement.
 */
class UserscriptInstallController @JvmOverloads constructor(
    @JvmField val activity: BaseBrowserActivity,
    private val owner: LifecycleOwner,
    val onError: (String) -> Unit,
    private val onDone: () -> Unit,
    private val dispatcher: OkHttpClient? = null
) {

    /**
     * Task from the latest startDownload, assigned only after the prepare task is queued.
     * handleResult and cancel clear it. Before clearing it, cancel sets its cancelled flag,
     * cancels its handle and drops its onCompletion.
     */
    var pendingTask: CancellableTask? = null
    private var progressHud: KProgressHUD? = null
    /** The progress HUD under the name the page's add-on message sets it by. */
    var progressDialog: KProgressHUD? get() = progressHud; set(value) { progressHud = value }
    /**
     * Bottom sheet on screen: the preview, or the source view that replaces it. cancel marks it
     * dismissed and closes its popups.
     */
    @JvmField var dialog: BottomSheetDialog? = null
    /**
     * Missing-metadata choice dialog, dismissed and cleared by cancel.
     */
    @JvmField var alertDialog: AlertDialog? = null
    /**
     * Starts true. handleResult ANDs it with each prepared script's enabled flag, so one false
     * keeps it false. The preview passes it to installScript.
     */
    var isNewInstall = true
    /**
     * Cleared only by cancel. Once false, handleResult ignores results and cancel returns at once,
     * so teardown and onDone run at most once.
     */
    @JvmField var active = true
    private val lifecycleObserver = DestroyLifecycleObserver(this)

    init {
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Starts the download and preparation process.
     */
    fun startDownload(
        source: String? = null,
        url: String? = null,
        originUrl: String? = null,
        fromPaste: Boolean = false,
        ownerKey: String? = null,
        groupId: String? = null
    ) {
        // The HUD's cancel action is CancelFunction bound to this controller, so dismissing the
        // HUD can end the flow.
        progressHud = ViewUtils.showProgress(
            activity,
            null,
            CancelFunction(this)
        )
        val currentTask =
            CancellableTask(FailureReporter(this, groupId), dispatcher)
        UserScriptStore.writeExecutor.execute(
            ScriptPrepareTask(
                currentTask,
                url,
                fromPaste,
                source,
                ownerKey,
                originUrl
            )
        )
        pendingTask = currentTask
    }

    /**
     * Presents a detailed preview of the script metadata before installation.
     */
    fun showInstallPreview(content: UserScriptContentPackage, page: PageGroup?) {
        val metadata2: ScriptMetadata = ScriptMetadata.ScriptParser.parse(content.source)
        val activity: BaseBrowserActivity = activity

        // Passing a page turns the sheet into a replace: the button reads replace, and the page's
        // id and url go to installScript.
        val bottomSheetDialog2: BottomSheetDialog = BottomSheetDialog(
            activity,
            activity.getString(R.string.userscript_install_preview),
            if (page == null) R.string.install else R.string.userscript_replace,
            {
                dialog = null
                progressHud = ViewUtils.showProgress(activity)
                // One holder, starting empty, is handed to both PagerIndicatorView and
                // CompletionCallback2, so whatever one stores the other can read.
                val message: Ref.ObjectRef<String> = Ref.ObjectRef()
                message.element = ""
                // 5 shl 20 is 5242880, the same value BatchLoadAction passes to DispatchRunnable2.
                UserScriptStore.installScript(
                    content,
                    page?.id,
                    page?.url,
                    false,
                    false,
                    PagerIndicatorView(message),
                    this.isNewInstall,
                    5 shl 20,
                    CompletionCallback2(this, message)
                )
            },
            this::cancel
        )

        val name = metadata2.displayName()
        // Nulls are dropped before joining: version "1.2" with no author gives "1.2", and neither
        // gives an empty subtitle.
        val subtitle = listOfNotNull(metadata2.version, metadata2.author).joinToString(" · ")
        bottomSheetDialog2.header(
            name,
            subtitle,
            metadata2.iconUrl(content.originUrl)
        )
        val value = ScriptMetadata.metaValue(metadata2, "description")

        if (value != null) {
            bottomSheetDialog2.container.addView(
                bottomSheetDialog2.createTextView(
                    value,
                    14.0f,
                    false
                )
            )
        }

        if (page != null) {
            bottomSheetDialog2.container.addView(
                bottomSheetDialog2.createTextView(
                    activity.getString(R.string.userscript_replace_hint),
                    12.0f,
                    true
                )
            )
        }

        val string = activity.getString(R.string.userscript_local_source)
        // Scripts with no origin URL show the local source label instead.
        val value2: String = content.originUrl ?: string

        bottomSheetDialog2.addSectionWithItems(
            R.string.url,
            listOf(),
            value2
        )

        // The scope row is always added, even when includes and matches are both empty. The
        // excluded row appears only when excludes or excludeMatches has entries.
        val runSharedCommands = buildList {
            add(
                Pair(
                    R.string.userscript_scope,
                    (metadata2.includes + metadata2.matches).joinToString("\n")
                )
            )
            if ((metadata2.excludes + metadata2.excludeMatches).isNotEmpty()) {
                add(
                    Pair(
                        R.string.userscript_excluded,
                        (metadata2.excludes + metadata2.excludeMatches).joinToString("\n")
                    )
                )
            }
            add(Pair(R.string.run_at, metadata2.runAt))
            add(
                Pair(
                    R.string.userscript_frames,
                    activity.getString(
                        if (metadata2.mainFrameOnly) R.string.userscript_main_frame else R.string.userscript_all_frames
                    )
                )
            )
            // A "DOM" sandbox mode is shown as the isolated context; any other value is shown as
            // the page context.
            add(
                Pair(
                    R.string.userscript_context,
                    activity.getString(
                        if (ScriptMetaValidator.sandboxMode(metadata2) == "DOM")
                            R.string.userscript_isolated_context else R.string.userscript_page_context
                    )
                )
            )
        }

        bottomSheetDialog2.addSectionWithItems(
            R.string.userscript_run_rules,
            runSharedCommands,
            null
        )

        // A script with no grants at all is shown as "@grant none".
        val jo = metadata2.grants.joinToString("\n")
        bottomSheetDialog2.addSectionWithItems(
            R.string.userscript_grants,
            listOf(),
            jo.ifEmpty { "@grant none" }
        )

        // Each dependency shows its name, or a name taken from its URL when it has none. A script
        // with no files shows the "none" label.
        val string2 = content.files
            .joinToString(
                "\n",
                transform = { it.name ?: fileNameFromUrl(it.url) }
            ).ifEmpty {
                activity.getString(R.string.none)
            }

        bottomSheetDialog2.addSectionWithItems(
            R.string.userscript_dependencies,
            listOf(),
            string2
        )
        val buildMetaWarnings =
            ScriptMetaValidator.buildMetaWarnings(metadata2)

        if (buildMetaWarnings.isNotEmpty()) {
            bottomSheetDialog2.container.addView(
                bottomSheetDialog2.createTextView(
                    buildMetaWarnings,
                    12.0f,
                    true
                )
            )
        }

        // Viewing the source swaps dialog to a new sheet. Its done and cancel actions are the same
        // ScriptSourceAction, which holds the content and page. A configuration change there runs
        // CancelAction2 instead.
        bottomSheetDialog2.onViewSource = {
            dialog = null
            val r1 = ScriptSourceAction(
                this, content,
                page
            )

            val activity: BaseBrowserActivity = this.activity
            val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(
                activity,
                activity.getString(R.string.userscript_source),
                R.string.done, r1, r1
            )

            bottomSheetDialog.onConfigurationChanged = CancelAction2(this)

            bottomSheetDialog.container.addView(
                bottomSheetDialog.createTextView(
                    content.source,
                    13.0f
                ).apply {
                    typeface = Typeface.MONOSPACE
                    setTextIsSelectable(true)
                }
            )

            dialog = bottomSheetDialog

            bottomSheetDialog.show()
        }

        // dialog is set before show so cancel can find it. Any configuration change while the
        // preview is open cancels the whole flow.
        dialog = bottomSheetDialog2
        bottomSheetDialog2.onConfigurationChanged = ::cancel
        bottomSheetDialog2.show()
    }

    /**
     * cancel runs first, so the HUD, dialogs and lifecycle observer are gone and onDone has fired
     * before the alert appears. A null message falls back to the failed label.
     */
    fun showError(cause: Throwable) {
        this.cancel()
        showAlert(
            activity,
            cause.message ?: this.activity.getString(R.string.failed),
            null
        ) {
            positiveButton(android.R.string.ok, NoOpDialogClickListener)
        }
    }

    fun handleResult(parsed: ScriptParseResult?, throwable: Throwable?, baseUrl: String?) = Companion.handleResult(this, parsed, throwable, baseUrl)

    fun dismissProgress() {
        ViewUtils.dismissProgress(activity, progressHud)
        progressHud = null
    }

    companion object {
        /**
         * Callback for processing download and script validation results.
         */
        fun handleResult(controller: UserscriptInstallController, parsed: ScriptParseResult?, throwable: Throwable?, baseUrl: String?) {
            // Results that arrive after cancel are dropped. A null result without an exception is
            // still shown as an error, using the generic failed text.
            if (controller.active) {
                controller.pendingTask = null
                if (throwable != null || parsed == null) {
                    controller.showError(throwable ?: IllegalStateException(controller.activity.getString(R.string.failed)))
                    return
                }
                when (parsed) {
                    is ScriptParseResult.MissingMetadata -> {
                        // The HUD is closed before asking. The same BooleanRef goes to the
                        // manual/automatic item listener and to the dismiss listener, so both see
                        // the same flag. Cancel goes to DialogActionListener with this controller.
                        controller.dismissProgress()
                        val selected = Ref.BooleanRef()
                        val page = controller.activity
                        val builder = DialogUtils.createAlertBuilder(page, true)
                        builder.setTitle(R.string.userscript_missing_information)
                        builder.setItems(arrayOf<CharSequence>(page.getString(R.string.userscript_manual), page.getString(R.string.userscript_automatic)), ScriptCreateClickListener(selected, controller, parsed, baseUrl))
                        builder.setNegativeButton(R.string.cancel, DialogActionListener(1, controller))
                        val create = builder.create()
                        create.setOnDismissListener(DialogDismissListener2(selected, create))
                        create.show()
                        controller.alertDialog = create
                    }
                    is ScriptParseResult.PreparedScript -> {
                        controller.isNewInstall = controller.isNewInstall && parsed.enabled
                        val prepared = parsed
                        val meta = ScriptMetadata.ScriptParser.parse(prepared.content.source)
                        // The prepared script and its freshly parsed metadata move on to
                        // RowSelectHandler on UserScriptStore's handler.
                        UserScriptStore.runOnHandler(RowSelectHandler(controller, prepared, meta))
                    }
                    else -> {}
                }
            }
        }
    }

    fun cancel() {
        if (!active) return
        // active is cleared before anything else, so any nested call to cancel returns early.
        // onDone is called last, after the HUD and every dialog are closed.
        active = false
        pendingTask?.let { task ->
            task.cancelled = true
            task.handle?.cancel()
            task.onCompletion = null
        }
        pendingTask = null
        owner.lifecycle.removeObserver(lifecycleObserver)
        dismissProgress()
        dialog?.let { dlg ->
            dlg.dismissed = true
            dlg.dismissPopups()
        }
        dialog = null
        alertDialog?.dismiss()
        alertDialog = null
        onDone()
    }
}
