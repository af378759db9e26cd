/*
 * Button-type settings row using one Int title as both title and value.
 */
package app.settings

class ButtonItem(
    title: Int,
    listener: (() -> Unit)?
) : SettingsItem(title = title, value = title, listener = listener, itemType = ItemType.Button)
