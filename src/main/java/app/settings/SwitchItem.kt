package app.settings

/**
 * A switch row. The new state is stored in value before the callback gets it; the callback goes by
 * any of the names the pages give it. A red dot (redDot) shows as a highlighted title.
 */
class SwitchItem(
    title: Any,
    value: Boolean = false,
    icon: Any? = null,
    redDot: Boolean = false,
    accessory: ((Boolean) -> Unit)? = null,
    checked: Boolean = value,
    onChecked: ((Boolean) -> Unit)? = accessory,
    onCheckedChange: ((Boolean) -> Unit)? = onChecked,
    onChange: ((Boolean) -> Unit)? = onCheckedChange,
) : SettingsItem(
    title = title,
    value = checked,
    prefListener = onChange?.let { callback -> { isChecked: Any -> callback(isChecked as Boolean) } },
    icon = icon,
    danger = redDot,
    itemType = ItemType.Switch
)
