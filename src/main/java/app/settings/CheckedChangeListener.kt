package app.settings

import android.widget.CompoundButton

/** A switch row's switch: the item keeps the new state, then its callback gets it. */
class CheckedChangeListener(private val item: SettingsItem) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        item.value = isChecked
        item.onValueChange?.invoke(isChecked)
    }
}
