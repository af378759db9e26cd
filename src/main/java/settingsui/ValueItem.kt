package settingsui

import app.settings.ItemType
import app.settings.SettingsItem

/** A row that only shows a value (a path, say), without a title or action. */
class ValueItem(value: String) : SettingsItem("", value, ItemType.Label)
