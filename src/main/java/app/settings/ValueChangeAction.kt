/*
 * Applies a chosen string to a RunAtRow item: first the callback, then the row text, then
 * item.value.
 */
package app.settings

import androidx.recyclerview.widget.RecyclerView

class ValueChangeAction(private val item: SettingsItem, private val value: String, private val holder: RecyclerView.ViewHolder) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        item.onValueChange?.invoke(value)
        (holder as RunAtRow).valueView.text = value
        item.value = value
    }
}
