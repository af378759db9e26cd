package app.settings

/**
 * Selections arrive through prefListener; options may be null or reassigned later.
 */
class BottomSheetItem(
    title: Any,
    value: Any,
    var options: List<String>?,
    icon: Any? = null,
    danger: Boolean = false,
    prefListener: ((Any) -> Unit)?
) : SettingsItem(
    title = title,
    value = value,
    prefListener = prefListener,
    icon = icon,
    danger = danger,
    itemType = ItemType.BottomSheet
)
{
    /** The row as the settings pages build it: the choice arrives as the chosen label, under any of their names. */
    constructor(
        title: Any, value: Any, options: List<String>? = null, icon: Any? = null, redDot: Boolean = false,
        accessory: ((String) -> Unit)? = null, values: List<String>? = options, onSelected: ((String) -> Unit)? = accessory,
        onSelect: ((String) -> Unit)? = onSelected,
    ) : this(title, value, values, icon, redDot, onSelect?.let { callback -> { label: Any -> callback(label as String) } })
}
