/*
 * Finishes reading a picked userscript file: it clears the host's pending import and progress,
 * then acts on the parsed result unless the lifecycle owner is destroyed. Plain source opens the
 * import dialog, and a prepared conversion starts a download in a new import dialog. A backup
 * opens a restore dialog that summarises the plan. Failures go to showError.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.ViewUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.userscript.ConversionResult
import app.userscript.DependencyHeader
import app.userscript.NoOpAction
import app.userscript.ScriptMetaValidator
import app.userscript.UserScriptContentPackage
import app.userscript.UserScriptDialog

/** Handles the result of reading a userscript file picked for import or restore. */
class UserscriptRestoreResultHandler(private val host: UserScriptFragment, private val lifecycleOwner: LifecycleOwner) : Function1<Result<ConversionResult>, Unit> {

    override fun invoke(result: Result<ConversionResult>) {
        host.pendingImport = null
        // The progress is dismissed with the job before fileJob is cleared, and this cleanup runs
        // even when the handler then returns early.
        host.activity?.let { ViewUtils.dismissProgress(it, host.fileJob) }
        host.fileJob = null
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        result.fold(onSuccess = { parsed ->
            when (parsed) {
                is ConversionResult.Source -> host.showImportDialog(parsed.text, null, parsed.name)
                is ConversionResult.Prepared -> {
                    val builder = host.createImportDialog(EmptyCallback)
                    // Whether the download counts as a new install follows the conversion's
                    // enabled value.
                    builder.isNewInstall = parsed.conversion.enabled
                    builder.startDownload(parsed.conversion.content.source)
                }
                is ConversionResult.Backup -> {
                    val plan = parsed.plan
                    // Conflicts are plan entries that carry an expectedVersion; for example, a
                    // plan of 5 with 2 such entries passes 5 and 2 to the summary string.
                    val conflicts = plan.count { it.expectedVersion != null }
                    val summary =
                        if (parsed.fromTampermonkey) StringBuilder().apply {
                            append(host.getString(R.string.userscript_external_restore_summary, plan.size, conflicts))
                            var dependencyCount = 0
                            plan.forEach { entry ->
                                val content = entry.backup.content
                                val header = DependencyHeader.parse(content.source)
                                // Resources keep their name; plain requires have none
                                dependencyCount += (header.resources + header.requires.map { url -> Pair(null, url) }).count {
                                    val dependencyUrl = UserScriptContentPackage.resolveUrl(it.second, content.originUrl)
                                    !dependencyUrl.startsWith("data:") && content.files.none { file -> file.name == it.first && file.url == dependencyUrl }
                                }
                            }
                            // The dependency paragraph is added only when at least one dependency
                            // was counted.
                            if (dependencyCount > 0) {
                                append("\n\n").append(host.getString(R.string.userscript_external_restore_dependencies, dependencyCount))
                            }
                            append("\n\n").append(host.getString(R.string.userscript_external_restore_rules))
                            plan.forEach {
                                val header = DependencyHeader.parse(it.backup.content.source)
                                append("\n\n").append(header.displayName())
                                // Each script is listed by display name, with its meta error after
                                // a colon when findMetaError returns one.
                                ScriptMetaValidator.findMetaError(header)?.let { error -> append(": ").append(error) }
                            }
                        }.toString() else host.getString(R.string.userscript_restore_summary, plan.size, conflicts)

                    // The dialog carries PlanLoadAction with the plan and the fromTampermonkey
                    // flag, NoOpAction as its second action, and the summary as 14f text.
                    UserScriptDialog(host.requireActivity(), host.getString(R.string.userscript_restore), R.string.userscript_restore, PlanLoadAction(host, plan, parsed.fromTampermonkey), NoOpAction).apply { container.addView(createTextView(summary, 14f, false)); show() }
                }
            }
        }, { error -> host.showError(error) })
    }

}
