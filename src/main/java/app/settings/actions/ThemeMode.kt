/*
 * Three theme choices with codes 0 to 2; label looks up its string resource on every read instead
 * of storing it.
 */
package app.settings.actions

import alook.browser.Dimens
import alook.browser.R

enum class ThemeMode(val code: Int) {
    FollowSystem(0),
    Light(1),
    Dark(2);

    val label: String
        get() = when (this) {
            Light -> Dimens.getStringRes(R.string.light_mode)
            Dark -> Dimens.getStringRes(R.string.dark_mode)
            FollowSystem -> Dimens.getStringRes(R.string.follow_system)
        }

}
