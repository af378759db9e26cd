/*
 * Builds the special settings page as a SettingsFragment and hands it to the activity. Each switch
 * or picker reads its current value once, while building, from stored keys or BrowserPrefs, and
 * each change goes to its listener object. An empty title precedes each group, and addHeader adds
 * the group's hint after its item.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import app.settings.BottomSheetItem
import app.settings.SettingsFragment
import app.settings.SwitchItem

class SettingsListBuilder(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        val title = Dimens.getStringRes(R.string.special_settings)
        val fragment = SettingsFragment()
        fragment.title = title
        with(fragment) {
            addItem(
                SwitchItem(
                    title = R.string.disable_vibration_feedback,
                    checked = AppUtils.getBoolean2("isDisableVibration", false),
                    onChecked = VibrationPrefHandler
                )
            )
            // Phones only: tablets get neither the search position picker nor the fixed top bar
            // switch.
            if (!AppUtils.isTablet) {
                addTitle("")
                val topStr = Dimens.getStringRes(R.string.top)
                val bottomStr = Dimens.getStringRes(R.string.bottom)
                // Shows the bottom label when isSearchAtBottom is stored true, defaulting to
                // searchAtBottomDefault, otherwise the top label; SearchBottomPrefHandler is given
                // the bottom label.
                addItem(
                    BottomSheetItem(
                        title = R.string.search_url_input_position,
                        value = if (!AppUtils.isTablet && AppUtils.getBoolean2("isSearchAtBottom", BrowserPrefs.searchAtBottomDefault)) bottomStr else topStr,
                        values = arrayListOf(topStr, bottomStr),
                        onSelected = SearchBottomPrefHandler(bottomStr)
                    )
                )
                addTitle("")
                addItem(
                    SwitchItem(
                        title = R.string.fixed_top_bar,
                        checked = BrowserPrefs.topBarFixed,
                        onChecked = TopBarFixedListener
                    )
                )
                addHeader(R.string.fixed_top_bar_hint)
            }
            // These three groups appear on every device.
            addTitle("")
            addItem(
                SwitchItem(
                    title = R.string.forward_button_prefer_next_page,
                    checked = BrowserPrefs.preferNextPage,
                    onChecked = PreferNextPageListener
                )
            )
            addHeader(R.string.prefer_next_page_hint)
            addTitle("")
            addItem(
                SwitchItem(
                    title = R.string.hide_quick_input_characters,
                    checked = AppUtils.getBoolean2("isHideQuickInput", false),
                    onChecked = HideQuickInputToggle
                )
            )
            addHeader(R.string.hide_quick_input_characters_hint)
            addTitle("")
            addItem(
                SwitchItem(
                    title = R.string.force_phone_layout,
                    checked = BrowserPrefs.forcePhoneLayout,
                    onChecked = ForcePhoneLayoutToggle
                )
            )
            addHeader(R.string.force_phone_layout_hint)
        }
        // Shown only once every item is in place.
        activity.showSettingsFragment(fragment)
    }
}
