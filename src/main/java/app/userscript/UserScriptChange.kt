/*
 * Records a change's kind and text lines, and whether the change is redacted.
 */
package app.userscript

data class UserScriptChange(val kind: UserScriptChangeKind, val lines: List<String>, val redactedChange: Boolean)
