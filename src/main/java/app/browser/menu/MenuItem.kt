/*
 * Mutable record for one menu entry: drawable and string resource ids, a disabled flag, an action
 * code and darkSwitch.
 */
package app.browser.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MenuItem2(
    @DrawableRes var image: Int,
    @StringRes var titleRes: Int,
    @JvmField var disabled: Boolean,
    @JvmField var action: Int,
    var darkSwitch: Boolean = false
)
