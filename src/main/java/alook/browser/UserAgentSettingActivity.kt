/*
 * Settings page for choosing the mobile and desktop user agents from preset lists or a custom
 * string. buildPage lays out the page from UserAgentHolder's current values. Picking an entry
 * stores the matching agent in UserAgentHolder and the preferences, notifies TabManager and
 * rebuilds the page in place. A custom field appears only when the stored agent maps to the custom
 * name, and the save button hands those fields to UserAgentSaveListener.
 */
package alook.browser

import kotlin.jvm.internal.Ref
import app.settings.BottomSheetItem
import settings.CustomUserAgentItem
import app.settings.SettingsActivity
import app.settings.SettingsFragment
import app.settings.SwitchItem
import tabs.TabManager

class UserAgentSettingActivity : SettingsActivity() {
    /**
     * Eight names: index 0 is the default and the last is custom. They pair by index with
     * mobileUserAgents, which has seven entries and none for custom.
     */
    var mobileDeviceNames = listOf(Dimens.getStringRes(R.string.default_str), "iPhone Safari", "iPad Safari", "Windows Phone", Dimens.getStringRes(R.string.symbian), Dimens.getStringRes(R.string.blackbeery), Dimens.getStringRes(R.string.android_emulator), Dimens.getStringRes(R.string.custom))
    /**
     * Entry 0 is null, so choosing the default stores null as the mobile agent.
     */
    var mobileUserAgents = listOf(null, "Mozilla/5.0 (iPhone; CPU iPhone OS 18_2_1 like Mac OS X) AppleWebKit/537.36  (KHTML, like Gecko) Version/18.2 Mobile/15E148 Safari/537.36", "Mozilla/5.0 (iPad; CPU OS 18_2_1 like Mac OS X) AppleWebKit/537.36  (KHTML, like Gecko) Version/18.2 Mobile/13B14 Safari/537.36", "Mozilla/5.0 (compatible; MSIE 10.0; Windows Phone 8.0; Trident/6.0; IEMobile/10.0; ARM; Touch; NOKIA; Lumia 920)", "NokiaN97/21.1.107 (SymbianOS/9.4; Series60/5.0 Mozilla/5.0; Profile/MIDP-2.1 Configuration/CLDC-1.1) AppleWebkit/525 (KHTML, like Gecko) BrowserNG/7.1.4", "Mozilla/5.0 (BlackBerry; U; BlackBerry 9930; en-GB) AppleWebKit/534.11+ (KHTML, like Gecko) Version/7.1.0.163 Mobile Safari/534.11+", "Dalvik/2.1.0 (Linux; U; Android 6.0; NEM-AL10 Build/HONORNEM-AL10) iPhone/8.0")
    /**
     * Pairs by index with desktopUserAgents. The last name, custom, has no agent entry.
     */
    var desktopDeviceNames = listOf("Linux Chrome", "Mac Chrome", "Win Chrome", "Mac Safari", "Firefox", "IE 6", "IE 11", Dimens.getStringRes(R.string.custom))
    /**
     * Entry 0 is null and pairs with the first desktop name.
     */
    var desktopUserAgents = listOf(null, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36  (KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36  (KHTML, like Gecko) Version/18.2 Safari/537.36", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 Firefox/109.0", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)", "Mozilla/5.0 (Windows NT 6.3; Win64, x64; Trident/7.0; rv:11.0) like Gecko")

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun createRootFragment(): SettingsFragment {
        val fragment = SettingsFragment()
        fragment.defaultTitle = Dimens.getStringRes(R.string.user_agent)
        buildPage(fragment, false)
        return fragment
    }

    /**
     * Maps the stored desktop agent to a display name. A null or empty agent gives the first name,
     * a preset match gives that preset's name, and anything else gives the custom name. For
     * example, an agent equal to desktopUserAgents[2] returns desktopDeviceNames[2].
     */
    fun selectedDesktopUserAgentName(): String {
        val names = mutableListOf<String>()
        names.addAll(desktopDeviceNames)
        val desktopUserAgent = UserAgentHolder.desktopUserAgent
        var index = DEFAULT_INDEX

        if (!desktopUserAgent.isNullOrEmpty()) {
            val range = 0 .. desktopUserAgents.size - 1
            // Falls back to the "custom" entry when no preset matches
            index = desktopDeviceNames.size - 1

            // Entry 0 is null and can never equal the non-empty agent, so only indices 1 to 6 can
            // match.
            for (i in range) {
                if (desktopUserAgents[i] == desktopUserAgent) {
                    index = i
                    break
                }
            }
        }

        return names[index]
    }

    /**
     * Same mapping as the desktop version, using the stored mobile agent and the mobile lists.
     */
    fun selectedMobileUserAgentName(): String {
        val names = mutableListOf<String>()
        names.addAll(mobileDeviceNames)
        val mobileUserAgent = UserAgentHolder.mobileUserAgent
        var index = DEFAULT_INDEX

        if (!mobileUserAgent.isNullOrEmpty()) {
            val range = 0 until mobileUserAgents.size
            // Falls back to the "custom" entry when no preset matches
            index = mobileDeviceNames.size - 1

            for (i in range) {
                if (mobileUserAgents[i] == mobileUserAgent) {
                    index = i
                    break
                }
            }
        }

        return names[index]
    }

    /**
     * Clears and re-adds every item. refresh is false for the first build from createRootFragment
     * and true for rebuilds after a selection.
     */
    fun buildPage(fragment: SettingsFragment, refresh: Boolean) {
        fragment.clearItems()
        fragment.addTitle("")
        fragment.addHeader("")
        // The selected name is turned back into an index with indexOf, and that index picks the
        // agent to store.
        val mobileUserAgent = BottomSheetItem(R.string.mobile_user_agent, selectedMobileUserAgentName(), mobileDeviceNames.toList(), onSelect = {
            val index = mobileDeviceNames.indexOf(it)
            val customMobileUserAgent: String?

            if (index == mobileDeviceNames.size - 1) {
                // Choosing custom reads the mobileCustomUserAgent preference, falling back to the
                // default agent or a fixed string.
                customMobileUserAgent = "mobileCustomUserAgent".getString2(UserAgentHolder.defaultUserAgent?: "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36")
            } else {
                // Index 0 yields null, which clears the mobile agent.
                customMobileUserAgent = mobileUserAgents[index]
            }

            UserAgentHolder.mobileUserAgent = customMobileUserAgent

            "mobileUserAgent".putString2(customMobileUserAgent)
            TabManager.applyUserAgentChange()
            buildPage(fragment, true)
        })
        fragment.addItem(mobileUserAgent)
        // Stays null unless the custom item is added below; the save listener receives the holder
        // either way.
        val customMobileUserAgent = Ref.ObjectRef<CustomUserAgentItem?>()

        // Shown only while the current mobile agent maps to the custom name, for example a stored
        // string that matches no preset.
        if (selectedMobileUserAgentName() == Dimens.getStringRes(R.string.custom)) {
            val customMobileUserAgentItem = CustomUserAgentItem(R.string.custom_mobile_user_agent, UserAgentHolder.mobileUserAgent, R.string.mobile_user_agent)
            customMobileUserAgent.element = customMobileUserAgentItem
            fragment.addItem(customMobileUserAgentItem)
        }

        fragment.addTitle("")
        fragment.addHeader("")
        val desktopUserAgent = BottomSheetItem(R.string.desktop_user_agent, selectedDesktopUserAgentName(), desktopDeviceNames.toList(), onSelect = {
            val index = desktopDeviceNames.indexOf(it)
            val customDesktopUserAgent: String?

            if (index == desktopDeviceNames.size - 1) {
                // Choosing custom reads the desktopCustomUserAgent preference, falling back to a
                // fixed string.
                customDesktopUserAgent = "desktopCustomUserAgent".getString2("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36")
            } else {
                // Index 0 stores null as the desktop agent.
                customDesktopUserAgent = desktopUserAgents[index]
            }

            UserAgentHolder.desktopUserAgent = customDesktopUserAgent
            "desktopUserAgent".putString2(customDesktopUserAgent)
            TabManager.applyUserAgentChange()
            buildPage(fragment, true)
        })
        fragment.addItem(desktopUserAgent)
        val customDesktopUserAgent = Ref.ObjectRef<CustomUserAgentItem?>()

        if (selectedDesktopUserAgentName() == Dimens.getStringRes(R.string.custom)) {
            val customDesktopUserAgentItem = CustomUserAgentItem(R.string.custom_desktop_user_agent, UserAgentHolder.desktopUserAgent, R.string.desktop_user_agent)
            customDesktopUserAgent.element = customDesktopUserAgentItem
            fragment.addItem(customDesktopUserAgentItem)
        }

        // The save listener is rebound on each build, so it always holds this build's custom-item
        // references.
        rightActionButton.setText(R.string.save)
        rightActionButton.setOnClickListener(UserAgentSaveListener(customMobileUserAgent, this, customDesktopUserAgent))
        fragment.addTitle("")
        fragment.addHeader("")
        // Turning the switch off removes the preference instead of storing false; reads default to
        // false.
        fragment.addItem(SwitchItem(R.string.open_new_tab_in_desktop, "isNewTabOpenInDesktop".getBoolean2(false), onChange = {
            val enabled = it as Boolean
            val defaultUserAgent = UserAgentHolder.defaultUserAgent

            if (enabled) {
                "isNewTabOpenInDesktop".putBoolean2(true)
            } else {
                "isNewTabOpenInDesktop".removePref()
            }
        }))

        // Only rebuilds call updateList; the first build skips it.
        if (refresh) {
            fragment.updateList()
        }
    }
}
