/*
 * A settings switch for one script, titled by a fixed string resource. The untyped new value is
 * cast to Boolean before it is forwarded.
 */
package app.userscript

import alook.browser.R
import app.settings.ItemType
import app.settings.SettingsItem

class ScriptToggleItem(
    val name: String,
    val key: String,
    val summary: String?,
    enabled: Boolean,
    onValueChange: (Boolean) -> Unit,
) : SettingsItem(
        title = R.string.userscript_enabled,
        value = enabled,
        type = ItemType.Switch,
        onValueChange = { onValueChange(it as Boolean) },
    )
