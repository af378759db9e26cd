package app.userscript

import kotlin.jvm.internal.Ref
import app.userscript.ScriptParseResult.MissingMetadata

/** Clears the controller's dialog and starts the download again with the given details. */
class DeferredReloadAction(val controller: UserScriptInstallController, val scriptRef: Ref.ObjectRef<String>, val params: MissingMetadata) : () -> Unit {
    override fun invoke() {
        // The dialog is cleared before restarting. scriptRef is read at call time, so its latest
        // value is used.
        controller.dialog = null; controller.startDownload(scriptRef.element, ownerKey = params.originURL, originUrl = params.sourcePageURL)
    }
}
