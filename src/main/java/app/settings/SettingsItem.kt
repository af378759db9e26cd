package app.settings

/**
 * The title is either a string resource id (Int) or anything with a toString(). Switch rows read
 * the value as Boolean, and input rows read it as String.
 */
open class SettingsItem(
    var title: Any,
    @JvmField var value: Any,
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

    /** The same flag under the setter name the site settings page calls. */
    @JvmName("assignVisible")
    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /** Rows of the toolbar buttons that act inside the app (all but the seventh); not drawn differently. */
    var inAppMode = true

    /** The same item under the parameter names the item kinds pass. */
    constructor(
        title: Any, value: Any, listener: (() -> Unit)? = null, prefListener: ((Any) -> Unit)? = null,
        icon: Any? = null, danger: Boolean = false, itemType: ItemType,
    ) : this(title, value, itemType, prefListener, listener, icon, danger)
}
