package adblock

import alook.browser.AppUtils
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.ViewUtils
import com.kaopiz.kprogresshud.KProgressHUD
import com.torbelix.xwalk.refactor.ShieldsConfig
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import util.NetworkUtils

/**
 * The ad-block filter subscriptions: their list (SubscriptionStore), the downloaded lists and the
 * rules compiled from the enabled ones (SubscriptionCache over RuleEngine), updates by hand and by
 * the auto-update policy.
 */
object AdBlockManager {
    private val directory: File get() = File(AppUtils.appDataFile, "adblock")

    @JvmField
    val storeLazy: Lazy<SubscriptionStore> = lazy {
        SubscriptionStore(File(directory, "subscriptions.properties"), Locale.getDefault().language)
    }
    private val cacheLazy = lazy { SubscriptionCache(directory, RuleEngine(directory)) }

    /** The downloaded lists: which have rules, and when each was updated. */
    val ruleStore: SubscriptionCache get() = cacheLazy.value
    fun ruleStore() = ruleStore

    /** True from the start of an update until it has finished. */
    @Volatile
    @JvmStatic
    var rulesUpdating = false
    val isUpdating get() = rulesUpdating

    /** At start (ClearBrowsingDataAction): the engine's shields get the switches, the lists in use and the sites with blocking off (read on the UI thread, the Realm's). */
    fun init() {
        ShieldsConfig.initShieldsConfig()
        handToEngine()
        AppUtils.postToMain { app.data.SiteSettings.pushShieldRules() }
    }

    /** The enabled lists are the ones in use (their rules are in active.bin): the engine is handed them again. */
    private fun handToEngine() {
        val inUse = getEnabledSubscriptions()
        ShieldsConfig.getSubscribeLanCodes().filter { it.isNotEmpty() && it !in inUse }.forEach(ShieldsConfig::unSubscribeLanCode)
        inUse.forEach(ShieldsConfig::subscribeLanCode)
        ShieldsConfig.getSharedShieldsConfig()?.initBlock()
    }

    internal fun autoUpdatePolicy(): AutoUpdatePolicy =
        AutoUpdatePolicy.fromCode(AppUtils.getInt("kAutoUpdateKey", AutoUpdatePolicy.WifiOnly.code)) ?: AutoUpdatePolicy.WifiOnly

    /** Downloads these subscriptions and rebuilds the rules, showing the progress in the HUD. */
    fun updateSubscriptions(list: List<String>, activity: BaseActivity, dialog: KProgressHUD) {
        val urls = urlsOf(list)
        val names = storeLazy.value.getSubscriptions().filter { it.id in urls }.joinToString(", ") { it.name }
        activity.runOnUiThread(UpdateLabelTask(dialog, names))
        val result = update(urls) { activity.runOnUiThread(SetProgressRunnable(dialog, it)) }
        activity.runOnUiThread { finishUpdate(activity, list, result, urls) }
    }

    /** Ends an update on the screen: the HUD goes, failures are named, the lists are told. */
    @JvmStatic
    fun finishUpdate(activity: BaseActivity, list: List<*>, result: SubscriptionCache.Result, map: Map<*, *>) {
        rulesUpdating = false
        ViewUtils.dismissCurrentProgress(activity)
        val failed = storeLazy.value.getSubscriptions()
            .filter { it.id in result.failedCodes || (it.id in list && it.id !in map) }
        if (failed.isNotEmpty()) {
            ViewUtils.showError(activity, activity.getString(R.string.failed) + ": " + failed.joinToString(", ") { it.name })
        } else if (!result.activated) {
            ViewUtils.showErrorResId(activity, R.string.failed)
        }
        AppUtils.eventBus().post(AbpUpdateFinishEvent())
    }

    /**
     * Adds a custom subscription, enabled. Throws IllegalArgumentException "name" for a blank
     * name, "duplicate" for a URL already listed, "url" for one that is not http(s).
     */
    fun addSubscription(name: String, url: String): AdBlockSubscription {
        val store = storeLazy.value
        val link = url.trim()
        require(name.isNotBlank()) { "name" }
        require(link.startsWith("http://", true) || link.startsWith("https://", true)) { "url" }
        require(store.getSubscriptions().none { it.url == link }) { "duplicate" }
        val subscription = AdBlockSubscription("custom_" + UUID.randomUUID().toString().replace("-", ""),
            name.trim(), link, enabled = true, custom = true)
        store.update(SubscriptionSaver(store, subscription, subscription.name, link))
        return subscription
    }

    /** Deletes a custom subscription and its download; false when the rules could not be rebuilt. */
    fun removeSubscription(id: String): Boolean {
        val store = storeLazy.value
        store.update(RemoveCustomSubscription(store, id))
        ruleStore.remove(id)
        return rebuildRules()
    }

    fun setSubscriptionEnabled(id: String, enabled: Boolean) {
        val store = storeLazy.value
        store.update(SetSubscriptionEnabled(id, enabled, store))
    }

    /** Compiles the rules again from the downloaded lists of the enabled subscriptions. */
    fun rebuildRules(): Boolean = try {
        update(LinkedHashMap()) {}.activated
    } finally {
        rulesUpdating = false
    }

    /**
     * The auto-update: by the policy (off, Wi-Fi only, all networks), the enabled subscriptions
     * not updated for a day are downloaded again, without a screen.
     */
    fun updateIfNeeded() {
        val policy = autoUpdatePolicy()
        if (rulesUpdating || policy == AutoUpdatePolicy.Off) return
        if (policy == AutoUpdatePolicy.WifiOnly && !NetworkUtils.isWifiConnected(AppUtils.appContext)) return
        val due = getEnabledSubscriptions().filter {
            System.currentTimeMillis() - ruleStore.getLastUpdated(it) > 24 * 3600 * 1000L
        }
        if (due.isEmpty()) return
        try {
            update(urlsOf(due)) {}
        } finally {
            rulesUpdating = false
        }
        AppUtils.eventBus().post(AbpUpdateFinishEvent())
    }

    private fun urlsOf(ids: List<String>): LinkedHashMap<String, String> {
        val urls = LinkedHashMap<String, String>()
        storeLazy.value.getSubscriptions().filter { it.id in ids && !it.url.isNullOrEmpty() }.forEach { urls[it.id] = it.url!! }
        return urls
    }

    private fun update(urls: Map<String, String>, onProgress: (Int) -> Unit): SubscriptionCache.Result {
        rulesUpdating = true
        val result = try {
            ruleStore.updateSubscriptions(urls, ::getEnabledSubscriptions, onProgress)
        } catch (e: IOException) {
            SubscriptionCache.Result(urls.keys, false)
        }
        handToEngine()
        return result
    }
}

/** Posted when a subscription update has ended. */
class AbpUpdateFinishEvent

object AdBlockFilters {
    /** The ids of the enabled subscriptions. */
    fun enabledSubscriptions(): List<String> = getEnabledSubscriptions()
}

/**
 * A second place a list is fetched from when its own URL fails: the setting "adblockMirror" (a
 * server of ZIPs named <id>.zip); none by default.
 */
fun fallbackUrlFor(code: String): String? =
    AppUtils.getString("adblockMirror", "").takeIf { it.isNotEmpty() }?.let { "$it/$code.zip" }
