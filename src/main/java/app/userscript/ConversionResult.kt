/*
 * The three outcomes of a conversion: raw source text with an optional name, a prepared converter
 * result, or a restore plan flagged for Tampermonkey origin.
 */
package app.userscript

import app.userscript.UserScriptConverter.Result

sealed class ConversionResult {
    data class Source(val text: String, val name: String?) : ConversionResult()

    data class Prepared(val conversion: Result) : ConversionResult()

    data class Backup(val plan: List<UserScriptRestoreEntry>, val fromTampermonkey: Boolean) : ConversionResult()
}
