package app.userscript

import app.data.PageGroup

class RowSelectHandler(
    private val state: UserscriptInstallController,
    private val store: ScriptParseResult,
    private val target: ScriptMetadata
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val rows = p1 as List<PageGroup>
        // Results that arrive after the controller is no longer active are dropped.
        if (state.active) {
            state.dismissProgress()
            var found: PageGroup? = null
            for (r in rows) {
                val parsed = ScriptMetadata.parser.parse(r.source)
                // The first row whose source parses to the same namespace and name is used; with no
                // match, null is passed.
                if (parsed.namespace == target.namespace && parsed.name == target.name) {
                    found = r
                    break
                }
            }
            state.showInstallPreview((store as ScriptParseResult.PreparedScript).content, found)
        }
        return Unit
    }
}
