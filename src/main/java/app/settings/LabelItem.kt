/*
 * Label-type settings row with an Int title, a string value and a click listener.
 */
package app.settings

class LabelItem(
    title: Int,
    value: String,
    listener: (() -> Unit)?
) : SettingsItem(title = title, value = value, listener = listener, itemType = ItemType.Label)
