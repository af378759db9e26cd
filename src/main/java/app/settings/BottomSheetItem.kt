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
