package app.browser.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * darkSwitch defaults to off. All fields are mutable so an item can be updated in place.
 */
internal data class MenuItem(
    @DrawableRes var image: Int,
    @StringRes var titleRes: Int,
    var disable: Boolean,
    var action: MenuItemAction,
    var darkSwitch: Boolean = false
)
