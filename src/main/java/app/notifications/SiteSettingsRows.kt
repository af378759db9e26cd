package app.notifications

import alook.browser.defaultRealm
import alook.browser.website.WebsiteSettingsPage
import android.content.DialogInterface
import android.widget.ImageButton
import app.data.SiteExceptions
import app.data.SiteSettings
import app.settings.SettingsActivity
import app.ui.BottomSheetMenu
import app.ui.showDialog
import kotlin.jvm.internal.Ref

// The rows of the per-site settings page (WebsiteSettingsBuilder) and what they write.

val SettingsActivity.rightAddButton: ImageButton get() = rightAddBtn

/** The settings key of the site a web view shows (null for no page or no web address). */
fun com.torbelix.xwalk.refactor.XWalkWebView.siteKey(): String? = url?.let { WebsiteScope.fromAddress(it)?.siteKey }

fun populateSettings(activity: SettingsActivity, fragment: WebsiteSettingsPage, key: String, settings: Ref.ObjectRef<SiteSettings>, preserveRequestDesktop: Boolean) =
    WebsiteSettingsBuilder.populateSettings(activity, fragment, key, settings, preserveRequestDesktop)

/** A switch that sets one flag of the site's settings row in a transaction. */
open class SiteFlagCallback(private val settings: Ref.ObjectRef<SiteSettings>, private val apply: SiteSettings.(Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) = defaultRealm.executeTransaction { settings.element.apply(on) }
}

class SetSiteSettingCallback(settings: Ref.ObjectRef<SiteSettings>) : SiteFlagCallback(settings, { blockedAds = !it })
class SetRealmFlagCallback(settings: Ref.ObjectRef<SiteSettings>) : SiteFlagCallback(settings, { trackers = it })
class SetRealmRuleCallback(settings: Ref.ObjectRef<SiteSettings>) : SiteFlagCallback(settings, { clipboard = it })
class ImagesSwitchCallback(settings: Ref.ObjectRef<SiteSettings>) : SiteFlagCallback(settings, { setImagesEnabled(it) })
class AdBlockSwitchCallback(settings: Ref.ObjectRef<SiteSettings>) : SiteFlagCallback(settings, { ad = it })

class JavaScriptSwitchCallback(private val settings: Ref.ObjectRef<SiteSettings>) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) = defaultRealm.executeTransaction(JavaScriptApplier(settings, on))
}

class UserScriptsSwitchCallback(private val settings: Ref.ObjectRef<SiteSettings>) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) = defaultRealm.executeTransaction(UserScriptApplier(settings, on))
}

class TranslationAlwaysCallback(private val key: String, private val settings: Ref.ObjectRef<SiteSettings>) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) = defaultRealm.executeTransaction(TranslateApplier(settings, on))
}

/** Clipboard has no "ask": the switch allows or blocks it. */
class ClipboardSwitchCallback(private val key: String, private val permission: SitePermission) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) = defaultRealm.executeTransaction(SiteDecisionApplier(key, permission, if (on) 2 else 3))
}

typealias SoundSwitchCallback = SiteSettingChangeAction

typealias ResetSiteSettingsTransaction = ResetApplier

/** The translation display mode of the site: the app's default, both languages, or the translation only. */
class TranslationModeAction(
    private val activity: SettingsActivity,
    private val fragment: WebsiteSettingsPage,
    private val key: String,
    private val settings: Ref.ObjectRef<SiteSettings>,
    private val preserveRequestDesktop: Boolean,
) : () -> Unit {
    override fun invoke() {
        val modes = listOf(null to alook.browser.R.string.default_str, "immersive" to alook.browser.R.string.page_translation_bilingual, "replace" to alook.browser.R.string.page_translation_only)
        val menu = BottomSheetMenu.Builder.ofView(null, activity)
        for ((mode, title) in modes) {
            menu.addItem(title, false, false, { _: Int ->
                defaultRealm.executeTransaction { settings.element.putOverride("translation.siteMode", mode) }
                populateSettings(activity, fragment, key, settings, preserveRequestDesktop)
                fragment.updateList()
            })
        }
        menu.showPopup()
    }
}

/** "Clear" under the hidden-ad rules: asks first, then deletes the site's rules. */
class DeleteRuleListener(
    private val sitePath: SiteExceptions?,
    private val activity: SettingsActivity,
    private val fragment: WebsiteSettingsPage,
    private val key: String,
    private val settings: Ref.ObjectRef<SiteSettings>,
    private val preserveRequestDesktop: Boolean,
) : () -> Unit {
    override fun invoke() {
        val path = sitePath ?: return
        showDialog(activity, alook.browser.R.string.user_hide_ad, null) {
            positiveButton(android.R.string.ok, ClearHiddenAdsAction(path, activity, fragment, key, settings, preserveRequestDesktop))
            negativeButton(android.R.string.cancel) {}
        }
    }
}

/** On return to the page the rows are built again: a permission may have changed in the system settings. */
class DelayedDismissDialog(
    private val activity: SettingsActivity,
    private val fragment: WebsiteSettingsPage,
    private val key: String,
    private val settings: Ref.ObjectRef<SiteSettings>,
    private val preserveRequestDesktop: Boolean,
) : () -> Unit {
    override fun invoke() {
        populateSettings(activity, fragment, key, settings, preserveRequestDesktop)
        fragment.updateList()
    }
}

/** When the page closes: the screen's two buttons come back as they were, and the caller hears of it (done). */
class ApplySettingsAction(
    private val settings: Ref.ObjectRef<SiteSettings>,
    private val save: Boolean,
    private val done: (() -> Unit)?,
    private val activity: SettingsActivity,
    private val actionGone: Boolean,
    private val addGone: Boolean,
) : () -> Unit {
    override fun invoke() {
        activity.rightActionButton.visibility = if (actionGone) android.view.View.GONE else android.view.View.VISIBLE
        activity.rightAddBtn.visibility = if (addGone) android.view.View.GONE else android.view.View.VISIBLE
        done?.invoke()
    }
}
