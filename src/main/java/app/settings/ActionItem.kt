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
    constructor(title: Any, value: Any? = null, redDot: Boolean = false, action: (() -> Unit)?, icon: Any? = null) :
        this(title, value, redDot, icon, action)

    /** The row as the account page builds it: a subtitle, an image (resource or URL) and the tap as onSelect. */
    constructor(title: Any, subTitle: Any? = null, onSelect: (() -> Unit)?, imageUrl: Any? = null) :
        this(title, subTitle, false, imageUrl, onSelect)

    /** The value under the name the ad-block row updates it by. */
    var subtitle: Any
        get() = value
        set(subtitle) { value = subtitle }
}
