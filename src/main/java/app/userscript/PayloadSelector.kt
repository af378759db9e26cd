/*
 * Selects a script header's key, for use as a lookup function.
 */
package app.userscript

object PayloadSelector : (ScriptHeader) -> Any? {
    override fun invoke(payload: ScriptHeader): Any? = payload.key
}
