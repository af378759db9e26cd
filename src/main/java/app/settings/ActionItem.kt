package app.settings

/**
 * A missing value becomes an empty string, so value is never null.
 */
class ActionItem(
    title: Any,
    value: Any? = null,
    danger: Boolean = false,
    icon: Any? = null,
    listener: (() -> Unit)?
) : SettingsItem(
    title = title,
    value = value ?: "",
    listener = listener,
    icon = icon,
    danger = danger,
    itemType = ItemType.Action
)
{
    /** The row as the settings pages build it: a highlighted title (redDot) and its click as action. */
    constructor(title: Any, value: Any? = null, redDot: Boolean = false, action: (() -> Unit)?) :
        this(title, value, redDot, null, action)
}
