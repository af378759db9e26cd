package settings

import app.settings.ItemType
import app.settings.SettingsItem

/** A multi-line field for a custom user agent, shown under its title with [hint] while empty. */
class CustomUserAgentItem(title: Int, value: String?, hint: Int) :
    SettingsItem(title, value ?: "", ItemType.TextView, hint = hint)
