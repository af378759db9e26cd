/*
 * Footer-type settings row whose title also serves as its value.
 */
package app.settings

class FooterItem(
    title: Any,
) : SettingsItem(title = title, value = title, itemType = ItemType.Footer)
