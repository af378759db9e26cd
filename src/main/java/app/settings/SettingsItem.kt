package app.settings

/**
 * The title is either a string resource id (Int) or anything with a toString(). Switch rows read
 * the value as Boolean, and input rows read it as String.
 */
open class SettingsItem(
    var title: Any,
    var value: Any,
    var type: ItemType,
    var onValueChange: ((Any) -> Unit)? = null,
    var onClick: (() -> Unit)? = null,
    var icon: Any? = null,
    var danger: Boolean = false,
    var hint: Int? = null,
    var enabled: Boolean = true,
    var tinted: Boolean = true,
    var connected: Boolean = true,
) {
    var visible = false
}
