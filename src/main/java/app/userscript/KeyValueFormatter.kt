/*
 * Formats a key-value record as one "key=value" string.
 */
package app.userscript

import app.data.BaseRecord as KeyValue

internal object KeyValueFormatter : (KeyValue) -> String {
    override fun invoke(entry: KeyValue): String = "${entry.key}=${entry.value}"
}
