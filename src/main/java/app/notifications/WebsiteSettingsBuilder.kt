/*
 * Builds and rebuilds the per-site settings page: it finds or creates the stored settings for a
 * site, fills a page with switches, action rows and buttons bound to callbacks, and sets pause and
 * resume handlers. The settings sit in a shared Ref so every callback and rebuild read the same
 * element. populateSettings clears and refills the page, so callers that change stored data call
 * it again and then updateList.
 */
package app.notifications

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.IntEnumUtils
import alook.browser.R
import alook.browser.isGone
import alook.browser.website.WebsiteSettingsPage
import android.content.DialogInterface
import app.adblock.HiddenAdStore
import app.data.SiteExceptions as SitePath
import app.data.SiteSettings
import app.data.siteSettingsFor
import app.settings.ActionItem
import app.settings.ButtonItem
import app.settings.SettingsActivity
import app.settings.SwitchItem
import app.settings.actions.BrowserPrefs
import app.settings.actions.ItemListPage
import tabs.TabManager
import app.transactions.SettingsTransaction
import app.ui.BottomSheetMenu
import app.ui.showDialog
import io.realm.RealmObject
import J.N
import kotlin.jvm.internal.Ref

object WebsiteSettingsBuilder {
    fun openWebsiteSettings(
        activity: SettingsActivity,
        key: String,
        title: String,
        preserveRequestDesktop: Boolean,
        save: Boolean,
        save2: (() -> Unit)?
    ): WebsiteSettingsPage {
        // Button visibility is read here, before the lines below change it, and passed to the
        // pause callback.
        val addGone = activity.rightAddButton.isGone
        val actionGone = activity.rightActionButton.isGone
        val scope = WebsiteScopeFactory.fromHostKey(key)
        // With no scope the key itself is used, so prefixKey is never null; it names the stored
        // row and the page title.
        val prefixKey = scope?.prefixKey ?: key
        // Held in a Ref so the callbacks built below share one slot and see whatever element it
        // holds at the time they run.
        val settings = Ref.ObjectRef<SiteSettings>()
        settings.element = app.data.findSiteConfig(prefixKey)
            ?: (SiteSettings().apply {
                this.domain = prefixKey
                this.displayName = title
            })
        // Runs before populateSettings, so the page is built from the settings after this
        // transaction.
        AppUtils.appRealm.executeTransaction(SettingsTransaction(1, settings))
        val fragment = WebsiteSettingsPage()
        fragment.defaultTitle = prefixKey
        populateSettings(activity, fragment, prefixKey, settings, preserveRequestDesktop)
        fragment.onResumeCallback = DelayedDismissDialog(activity, fragment, prefixKey, settings, preserveRequestDesktop)
        fragment.onPauseCallback = ApplySettingsAction(settings, save, save2, activity, actionGone, addGone)
        activity.rightAddButton.isGone = true
        // With save true the action button is hidden and the page shown here; with save false the
        // caller gets the page unshown.
        activity.rightActionButton.isGone = save
        if (save) {
            activity.showFragment(fragment)
        }
        return fragment
    }

    /** Opens the page of a site from the site-settings list. */
    fun show(activity: SettingsActivity, key: String, title: String, preserveRequestDesktop: Boolean, save: Boolean, done: (() -> Unit)?) =
        openWebsiteSettings(activity, key, title, preserveRequestDesktop, save, done)

    fun populateSettings(
        activity: SettingsActivity,
        fragment: WebsiteSettingsPage,
        key: String,
        settings: Ref.ObjectRef<SiteSettings>,
        preserveRequestDesktop: Boolean
    ) {
        // Clearing first lets a rebuild on a live page replace every row instead of appending a
        // second copy.
        fragment.clearItems()
        fragment.addTitle("")
        addSwitch(fragment, R.string.video_floating, settings.element.isVideoFloatingEnabled(), false, SetSiteSettingCallback(settings))
        fragment.addTitle(R.string.website_interaction)
        // The preserveRequestDesktop flag goes into the disabled slot, so this switch alone is
        // disabled when it is true.
        addSwitch(fragment, R.string.allow_access, settings.element.isAccessAllowed(), preserveRequestDesktop, SetRealmFlagCallback(settings))
        addSwitch(fragment, R.string.open_click_link_in_new_tab, settings.element.isOpenLinkInNewTab(), false, SetRealmRuleCallback(settings), false)
        fragment.addHeader(R.string.open_click_link_in_new_tab_hint)
        fragment.addTitle(R.string.page_translation_title)
        addSwitch(fragment, R.string.page_translation_always, settings.element.getOption("translation.siteAction") == "always", false, TranslationAlwaysCallback(key, settings), false)
        // Maps the stored display mode to a label: "immersive" gives the bilingual text, "replace"
        // the translation-only text, and null or any other value the default text.
        val stringRes = Dimens.getStringRes(
            when (settings.element.getOption("translation.siteMode")) {
                "immersive" -> R.string.page_translation_bilingual
                "replace" -> R.string.page_translation_only
                else -> R.string.default_str
            }
        )
        val item = ActionItem(R.string.page_translation_display, stringRes, danger = false, null, TranslationModeAction(activity, fragment, key, settings, preserveRequestDesktop))
        // With no stored mode the row is hidden, so the default label shows only for an unknown
        // stored value.
        item.setVisible(settings.element.getOption("translation.siteMode") != null)
        fragment.addItem(item)
        fragment.addTitle(R.string.website_content)
        addSwitch(fragment, R.string.images, settings.element.isImagesEnabled(), false, ImagesSwitchCallback(settings))
        addSwitch(fragment, R.string.javascript, settings.element.isJavaScriptEnabled(), false, JavaScriptSwitchCallback(settings))
        // Sound is read from the site's key-value settings rather than settings.element, and any
        // value but the literal "false", missing included, counts as on.
        addSwitch(fragment, R.string.website_sound, siteSettingsFor(key)["content.sound.enabled"] != "false", false, SoundSwitchCallback(key))
        addSwitch(fragment, R.string.ad_block, settings.element.isAdBlockEnabled(), false, AdBlockSwitchCallback(settings))
        addSwitch(fragment, R.string.javascript_extensions, settings.element.getOption("content.userScripts.enabled") != "false", false, UserScriptsSwitchCallback(settings))
        fragment.addTitle(R.string.website_permissions)
        for (permission in SitePermission.values()) {
            if (permission == SitePermission.Clipboard) {
                addSwitch(fragment, permission.titleRes, settings.element.isClipboardEnabled(), false, ClipboardSwitchCallback(key, permission))
                if (BrowserPrefs.disableClipboardAccess) {
                    fragment.addHeader(R.string.disable_access_clipboard)
                }
            } else {
                val siteSettings = siteSettingsFor(key)
                var state = 1
                if (permission != SitePermission.Clipboard) {
                    // Match the stored value against the known states; keep 1 when none matches
                    val stored = siteSettings[permission.prefKey]
                    var found = 0
                    for (candidate in IntEnumUtils.copyPrefix(3)) {
                        if (PermissionText.getKey(candidate) == stored) {
                            found = candidate
                            break
                        }
                    }
                    if (found != 0) {
                        state = found
                    }
                } else if (siteSettings.clipboardAllowed) {
                    state = 2
                } else {
                    state = 3
                }
                // When the system denies the permission, the row's value reads as the state title,
                // then " · " and the blocked text; otherwise the title stands alone.
                val title = if (PermissionGate.isDenied(permission, AppUtils.mainActivity)) {
                    " · " + Dimens.getStringRes(R.string.website_system_blocked)
                } else {
                    ""
                }
                // lateinit lets the click handler find its own row by indexOf at click time and
                // anchor the popup on that row's view.
                lateinit var actionItem: ActionItem
                actionItem = ActionItem(permission.titleRes, Dimens.getStringRes(PermissionText.getTitleRes(state)) + title, danger = false, null) {
                    val holder = fragment.recyclerView.findViewHolderForAdapterPosition(fragment.items.indexOf(actionItem))!!
                    val builder = BottomSheetMenu.Builder.ofView(holder.itemView, activity)
                    builder.title = Dimens.getStringRes(permission.titleRes)
                    builder.selectedItem = Dimens.getStringRes(PermissionText.getTitleRes(state))
                    // Each candidate value becomes one menu entry bound to its own
                    // SitePermissionAction, while the current state is marked as the selected
                    // entry.
                    for (value in IntEnumUtils.copyPrefix(3)) {
                        builder.addItem(PermissionText.getTitleRes(value), false, false, SitePermissionAction(key, permission, value, fragment, settings, preserveRequestDesktop, activity))
                    }
                    // A go_setting entry is added when the system denies the permission, or for
                    // Notifications when the app switch or website channel is off.
                    if (PermissionGate.isDenied(permission, AppUtils.mainActivity) ||
                        permission == SitePermission.Notifications && !permission.isAllowed()
                    ) {
                        builder.addItem(R.string.go_setting, false, false, SiteClearAction(activity))
                        builder.showPopup()
                    } else {
                        builder.showPopup()
                    }
                }
                // State 1 is both the default and the no-match result, so a site with no stored
                // value for this permission gets setVisible(false).
                actionItem.setVisible(state != 1)
                fragment.addItem(actionItem)
            }
        }
        fragment.addTitle("")
        fragment.addItem(ButtonItem(R.string.restore_default) {
            showDialog(activity, R.string.website_reset_hint, null) {
                positiveButton(android.R.string.ok) {
                    AppUtils.appRealm.executeTransaction(ResetSiteSettingsTransaction(settings))
                    if (AppUtils.nativeLoaded) {
                        N._V_IO(0, 31, key)
                    }
                    val webView = TabManager.currentTab()?.webView
                    // Only the current tab reloads, and only when its siteKey() equals this page's
                    // key.
                    if (webView != null && webView.siteKey() == key) {
                        webView.reload()
                    }
                    populateSettings(activity, fragment, key, settings, preserveRequestDesktop)
                    fragment.updateList()
                }
                negativeButton(android.R.string.cancel) {}
            }
        })
        fragment.addTitle(R.string.user_hide_ad)
        val sitePath = HiddenAdStore.findSitePath(key)
        // The row's count is the number of hidden rules, 0 when no site path exists.
        val item2 = ActionItem(R.string.user_hide_ad, sitePath?.getHiddenRules()?.size ?: 0, danger = false, null) {
            // Clicking does nothing when sitePath is null or fails the isValid check.
            if (sitePath != null && RealmObject.isValid(sitePath)) {
                val title = sitePath.title.orEmpty()
                val fragment2 = ItemListPage()
                fragment2.defaultTitle = title
                fragment2.store = sitePath
                fragment2.addTitle("")
                // Returning from the rule list rebuilds this page so the count and visibility
                // reflect the current rules.
                fragment2.onCompleted = {
                    populateSettings(activity, fragment, key, settings, preserveRequestDesktop)
                    fragment.updateList()
                }
                activity.showFragment(fragment2)
            }
        }
        val allBySite = sitePath?.getHiddenRules()
        item2.setVisible(!(allBySite == null || allBySite.isEmpty()))
        fragment.addItem(item2)
        fragment.addItem(ButtonItem(R.string.clear, DeleteRuleListener(sitePath, activity, fragment, key, settings, preserveRequestDesktop)))
        fragment.addHeader("")
    }

    /**
     * Each toggle runs onSwitch, then resets visibility to isChecked != enabled and refreshes that
     * row; with the default enabled = true, a switch gets setVisible(true) only while off.
     */
    fun addSwitch(
        fragment: WebsiteSettingsPage,
        titleRes: Int,
        value: Boolean,
        disabled: Boolean,
        onSwitch: (Boolean) -> Unit,
        enabled: Boolean = true
    ) {
        lateinit var switchItem: SwitchItem
        switchItem = SwitchItem(titleRes, value, null, disabled) { isChecked: Boolean ->
            onSwitch(isChecked)
            switchItem.setVisible(isChecked != enabled)
            fragment.recyclerView.adapter!!.notifyItemChanged(fragment.items.indexOf(switchItem))
        }
        switchItem.setVisible(value != enabled)
        fragment.addItem(switchItem)
    }
}

/**
 * Handles a dialog confirmation by deleting the site's hidden-ad record from Realm and rebuilding
 * the settings page so the hidden-ad rows reflect the deletion.
 */
class ClearHiddenAdsAction(
    private val sitePath: SitePath,
    private val activity: SettingsActivity,
    private val fragment: WebsiteSettingsPage,
    private val key: String,
    private val settings: Ref.ObjectRef<SiteSettings>,
    private val preserveRequestDesktop: Boolean
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // deleteFromRealm must run inside a write transaction, hence the explicit begin and commit
        // around it.
        AppUtils.appRealm.beginTransaction()
        sitePath.deleteFromRealm()
        AppUtils.appRealm.commitTransaction()
        WebsiteSettingsBuilder.populateSettings(activity, fragment, key, settings, preserveRequestDesktop)
        fragment.updateList()
    }
}
