/*
 * Validates a name and a scope typed into two inputs, builds a script header from them, parses
 * that header into rules, and passes a JSON filter of those rules, with a callback, to native
 * code. At each failing step an error is shown on the relevant input, complete receives false and
 * the function returns early. On success, finishing the save is left to ScopeProgressCallback,
 * which receives every input, holder and parse result.
 */
package app.userscript

import alook.browser.R
import engine.NativeLibrary
import app.userscript.ScriptParseResult.MissingMetadata
import app.userscript.UserScriptUtils
import app.settings.InputViewHolder
import J.N
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ScopedRuleSaver(
    private val nameInput: InputViewHolder,
    private val owner: UserscriptInstallController,
    private val scopeInput: InputViewHolder,
    private val scopeHolder: Ref.ObjectRef<String>,
    private val hasScope: Boolean,
    private val urlHolder: Ref.ObjectRef<String>,
    private val script: MissingMetadata
) : ((Boolean) -> Unit) -> Unit {
    override operator fun invoke(complete: (Boolean) -> Unit) {
        // A null or whitespace-only name stops here, before any header is built.
        if (nameInput.inputView.text.isNullOrBlank()) {
            nameInput.inputView.error = owner.activity.getString(R.string.name_can_t_be_empty)
            complete(false)
            return
        }
        val name = nameInput.inputView.text.toString()
        val pattern = scopeInput.inputView.text.toString()
        val matchType = scopeHolder.element
        val urlPreview = try {
            // Without a scope, the header uses match type "context-menu" and pattern "*" instead
            // of the typed values; an IllegalArgumentException puts its own message on the scope
            // input.
            UserScriptUtils.buildHeader(
                name,
                if (hasScope) matchType else "context-menu",
                if (hasScope) pattern else "*"
            )
        } catch (e: IllegalArgumentException) {
            scopeInput.inputView.error = e.message
            complete(false)
            return
        }
        val parsed = try {
            // A header that builds but fails to parse gets the generic invalid-scope message
            // instead of the exception text.
            ScriptParser.parse(urlPreview)
        } catch (e: IllegalArgumentException) {
            scopeInput.inputView.error = owner.activity.getString(R.string.userscript_invalid_scope)
            complete(false)
            return
        }
        // Source is left empty, so only the parsed rules go into the filter string.
        val filter = JSONObject()
            .put("source", "")
            .put("rules", parsed.rules())
            .toString()
        val progressCallback = ScopeProgressCallback(
            name,
            nameInput,
            pattern,
            scopeInput,
            matchType,
            scopeHolder,
            complete,
            owner,
            urlHolder,
            parsed,
            script
        )
        // The library load runs before the N._V_OO call that receives the filter and the callback.
        NativeLibrary.ensureLoaded()
        N._V_OO(2, filter, progressCallback)
    }
}
