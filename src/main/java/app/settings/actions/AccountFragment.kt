/*
 * Builds the account settings list and runs the account flow behind it: WeChat login, binding the
 * login code to a server account, syncing, sign-out and account deletion. refreshItems rebuilds
 * every cell from stored preferences and UserCredentials. Each state change ends with refreshItems
 * and notifyDataChanged so the list shows the new state. Server calls go through postRequest,
 * which encrypts a JSON form, posts it to the sync server and calls back on the UI thread.
 * Event-bus subscription and WeChat app registration start in onCreate and end in onDestroy, so
 * the event handlers receive events between those two calls.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.JsonUtils
import alook.browser.R
import alook.browser.ResultsTransaction
import alook.browser.ViewUtils
import alook.browser.decryptAes
import alook.browser.encryptAes
import alook.browser.historyandbookmark.buildBookmarkList
import alook.browser.historyandbookmark.exportBookmarks
import alook.browser.sync.SyncManager
import actions2.StartSyncEvent
import util.TimeUtils as DateFormatter
import alook.browser.theme.JsonOrNull
import alook.browser.wxapi.WXEntryActivity
import android.os.Bundle
import app.bookmarks.DefaultBookmarks
import app.data.RecentSites as Folder
import app.data.Site
import app.history.ui.ShowAlertAction
import app.login.LoginEvent
import app.settings.ActionItem
import app.settings.SettingsFragment
import app.sync.SyncEvent
import app.ui.BottomSheetMenu
import app.ui.showDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONObject
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.Subscribe

class AccountFragment : SettingsFragment() {

    /**
     * Created in onCreate and set to null in onDestroy; the login cell sends the auth request
     * through it, so a null value skips the request without any message.
     */
    var wxApi: IWXAPI? = null

    /**
     * Encrypted random state of the pending WeChat auth request; it is set when the request is
     * sent and cleared when a matching LoginEvent arrives, so one reply is accepted at most once.
     */
    private var loginState: String? = null

    /** Asks the server to delete the account, then clears the local user data. */
    fun sendDeleteAccountRequest(keepBookmarks: Boolean) {
        // postRequest hides this progress only on a 200 reply whose body parses as JSON; other
        // outcomes show an error instead.
        activity?.let { ViewUtils.showProgress(activity = it) }

        // The callback holds the fragment weakly; if the fragment has been collected before the
        // reply arrives, the local data is not cleared.
        val reference = WeakReference(this)
        // postRequest writes the action key again from its own argument, so the action entry in
        // this map is replaced by the same value.
        postRequest(
            action = "deleteAccount",
            parameters = hashMapOf(
                "action" to "deleteAccount",
                "user" to UserCredentials.userId,
                "token" to UserCredentials.userToken
            )
        ) {
            // Local data is cleared only after a 200 JSON reply; on any failure the account stays
            // signed in locally.
            reference.get()?.clearUserData(keepBookmarks)
        }
    }

    /** Lets the user choose between keeping and resetting the bookmarks. */
    fun showSignOutOptions(isLogout: Boolean) {
        // The non-null assertion throws if the fragment is not attached to an activity.
        val host = activity!!
        // One sheet serves both flows: isLogout picks the title and whether each choice clears
        // data at once or first asks the server to delete the account.
        val sheet = BottomSheetMenu.withTitle(host, if (isLogout) R.string.logout else R.string.delete_account)
        sheet.addItem(R.string.keep_bookmarks) {
            if (isLogout) clearUserData(true) else sendDeleteAccountRequest(true)
        }
        sheet.addItem(R.string.reset_bookmarks, true) {
            // Resetting passes keepBookmarks = false, which also makes clearUserData restore the
            // default bookmarks.
            if (isLogout) clearUserData(false) else sendDeleteAccountRequest(false)
        }
        sheet.showPopup()
    }

    /** Removes the local account data and the sync state. */
    fun clearUserData(keepBookmarks: Boolean) {
        // Live bookmarks are sites with a non-zero bookmark field that are not flagged deleted;
        // they go to ClearBookmarksTransaction together with keepBookmarks.
        val bookmarkQuery = AppUtils.realm.where(Site::class.java)
        bookmarkQuery.notEqualTo("bookmark", 0)
        bookmarkQuery.equalTo("deleted", false)
        val bookmarks = bookmarkQuery.findAll()
        AppUtils.realm.executeTransaction(ClearBookmarksTransaction(bookmarks, keepBookmarks))

        // Sites already flagged deleted get their own transaction, which does not depend on
        // keepBookmarks.
        val deletedBookmarkQuery = AppUtils.realm.where(Site::class.java)
        deletedBookmarkQuery.notEqualTo("bookmark", 0)
        deletedBookmarkQuery.equalTo("deleted", true)
        val deletedBookmarks = deletedBookmarkQuery.findAll()
        AppUtils.realm.executeTransaction(ResultsTransaction(1, deletedBookmarks))

        // Folders follow the same split: live folders go with keepBookmarks, and folders flagged
        // deleted go to DeleteFoldersTransaction either way.
        val folderQuery = AppUtils.realm.where(Folder::class.java)
        folderQuery.equalTo("deleted", false)
        val folders = folderQuery.findAll()
        AppUtils.realm.executeTransaction(ClearFoldersTransaction(folders, keepBookmarks))

        val deletedFolderQuery = AppUtils.realm.where(Folder::class.java)
        deletedFolderQuery.equalTo("deleted", true)
        val deletedFolders = deletedFolderQuery.findAll()
        AppUtils.realm.executeTransaction(DeleteFoldersTransaction(deletedFolders))

        // Defaults are restored after all four transactions have run, so none of those
        // transactions touch the restored bookmarks.
        if (!keepBookmarks) {
            DefaultBookmarks.restore()
        }

        // Credentials are blanked both in memory and in stored encrypted form, matching how
        // onLoginEvent stores them.
        UserCredentials.userId = ""
        AppUtils.putString("userId", "".encryptAes)

        UserCredentials.userToken = ""
        AppUtils.putString("userToken", "".encryptAes)

        AppUtils.putString("userName", "")
        AppUtils.putString("userAvatar", "")

        // With the sync timestamps removed, the last-sync header shows only its label, because the
        // read falls back to 0.
        AppUtils.defaultPrefs.edit().remove("lastSuccessDate").apply()
        AppUtils.defaultPrefs.edit().remove("lastSiteModifiedDate").apply()
        AppUtils.defaultPrefs.edit().remove("lastFolderModifiedDate").apply()

        // Stop a running sync; failures are ignored
        try {
            // Clearing the reference makes the sync cell read Sync now again when refreshItems
            // runs below.
            SyncManager.syncThread?.interrupt()
            SyncManager.syncThread = null
        } catch (e: Exception) {
        }

        // The name and avatar are now empty, so the rebuilt login cell shows the login prompt and
        // the default avatar.
        refreshItems()
        notifyDataChanged()
    }

    /**
     * Rebuilds the list right after starting, so the sync cell can reflect a live sync thread;
     * onSyncFinish rebuilds it again when a SyncEvent arrives.
     */
    fun startSync() {
        activity?.let { ViewUtils.showProgress(it, R.string.syncing_) }
        SyncManager.startSync(activity)
        refreshItems()
        notifyDataChanged()
    }

    /** Posts the encrypted parameters to the account server and hands a JSON reply to [onSuccess]. */
    fun postRequest(action: String, parameters: HashMap<String, Any>, onSuccess: (JSONObject) -> Unit) {
        val client = OkHttpClient()
        val gson = Gson()
        // The action argument always overrides any action entry the caller put into parameters.
        parameters["action"] = action
        // The whole map is serialised to JSON, encrypted and sent as a single form field named msg
        // to UserCredentials.syncServer.
        val msg = gson.toJson(parameters)
        val form = FormBody.Builder()
        val encrypted = msg.encryptAes
        form.add("msg", encrypted)
        val builder = Request.Builder()
        builder.url(UserCredentials.syncServer)
        builder.method("POST", form.build())
        val request = builder.build()

        val reference = WeakReference(this)
        // enqueue runs the call off the main thread; both callbacks switch back to the UI thread
        // before touching views.
        client.newCall(request).enqueue(object : Callback {
            // On a transport failure only a network error is shown; onSuccess is not called and
            // the caller's progress is not hidden here.
            override fun onFailure(call: Call, e: IOException) {
                AppUtils.runOnUiThread {
                    reference.get()?.activity?.let {
                        ViewUtils.showErrorResId(activity = it, errorText = R.string.network_error)
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val body = response.body?.string()
                // A null parse result sends the reply to the error branch even when the status is
                // 200.
                val json = if (body != null) JsonUtils.parseObject(body) else null
                AppUtils.runOnUiThread {
                    // Example: a 200 reply with a non-JSON body shows that body as the error text;
                    // a 500 reply shows the network error string followed by (500).
                    if (code == 200 && json != null) {
                        reference.get()?.activity?.let { ViewUtils.hideProgress(it, ViewUtils.defaultProgressDelay) }
                        // onSuccess runs even if the fragment is gone; each callback passed in
                        // this file checks its own weak reference.
                        onSuccess(json)
                    } else {
                        // A readable reply is shown as is, otherwise the status code
                        val message = if (code == 200 && !body.isNullOrEmpty()) body
                        else Dimens.getStringRes(R.string.network_error) + " (" + code + ")"
                        reference.get()?.activity?.let { ViewUtils.showError(it, message) }
                    }
                }
            }
        })
    }

    /**
     * Clears the list and adds the cells again in a fixed order: login cell, blank title, sync
     * cell, last-sync header, blank title, import, export. An empty stored user name puts the
     * login cell in its signed-out look: login prompt, WeChat subtitle and default avatar.
     */
    fun refreshItems() {
        clearItems()

        // Create the login cell
        addItem(ActionItem(
            title = if (AppUtils.getString("userName", "").isEmpty()) Dimens.getStringRes(R.string.click_to_login) else AppUtils.getString("userName", ""),
            // detail text
            subTitle = if (AppUtils.getString("userName", "").isEmpty()) Dimens.getStringRes(R.string.wechat) else null,
            // image
            imageUrl = (if (AppUtils.getString("userAvatar", "").isEmpty()) R.drawable.ic_avatar_default else AppUtils.getString("userAvatar", "")) as Any,
            onSelect = {
                if (UserCredentials.isLoggedIn) {
                    // Signed in: the sheet is titled with the user name and lists logout and
                    // delete account, with listeners bound to this fragment.
                    val host = activity!!
                    val sheet = BottomSheetMenu.key(null, host)
                    sheet.title = AppUtils.getString("userName", "")
                    sheet.addItem(R.string.logout, listener = EnableOption(this@AccountFragment))
                    sheet.addItem(R.string.delete_account, true, listener = DisableOption(this@AccountFragment))
                    sheet.showPopup()
                } else if (ViewUtils.isPackageInstalled(AppUtils.appContext, "com.tencent.mm")) {
                    // Signed out with WeChat installed: an auth request with scope snsapi_userinfo
                    // is sent, and onLoginEvent handles the reply that comes back as a LoginEvent.
                    val req = SendAuth.Req().apply {
                        scope = "snsapi_userinfo"
                        // A random, encrypted state goes with each auth request. onLoginEvent
                        // ignores replies whose state differs from the one sent or is empty.
                        state = UUID.randomUUID().toString().encryptAes.also { loginState = it }
                    }
                    // If wxApi is null, the request is skipped, but loginState has already been
                    // replaced.
                    this@AccountFragment.wxApi?.sendReq(req)
                } else {
                    // Without WeChat installed, the tap only shows the install hint dialog.
                    activity?.let {
                        it.showDialog(
                            R.string.wechat_not_installed_hint,
                            null,
                            ShowInstallAlert(this@AccountFragment)
                        )
                    }
                }
            }
        )) // add login option

        // Add a header
        addTitle(title = "")

        // Add sync now cell
        val syncItem = ActionItem(
            title = if (SyncManager.syncThread?.isAlive == true) R.string.syncing_ else R.string.sync_now,
            onSelect = {
                if (SyncManager.syncThread?.isAlive == true) {
                    // While a sync thread is alive, a tap shows a loading message instead of
                    // starting a second sync.
                    activity?.let {
                        ViewUtils.showLoadingMessage(activity = it, message = R.string.syncing_)
                    }
                } else {
                    startSync()
                }
            }
        )
        // The sync cell is still added when logged out, but it is disabled.
        syncItem.enabled = UserCredentials.isLoggedIn
        // The next header appends the formatted last-success time only when the stored value is
        // positive; the default 0 leaves just the label.
        addItem(syncItem) // add sync options

        // get last success date
        val lastSuccess = AppUtils.defaultPrefs.getLong("lastSuccessDate", 0)

        // Add a header
        addHeader(title = Dimens.getStringRes(R.string.last_sync_) + (if (lastSuccess > 0L) DateFormatter.format(lastSuccess).toString() else ""))

        // Add a header
        addTitle(title = "")

        // Add import bookmarks cell
        addItem(ActionItem(
            title = R.string.import_bookmarks,
            onSelect = {
                activity?.let {
                    // Import first shows a hint dialog whose confirm action is a ShowAlertAction.
                    it.showDialog(
                        R.string.import_bookmarks_hint,
                        R.string.import_bookmarks,
                        ShowAlertAction(context = it)
                    )
                }
            }
        ))

        // Add export bookmarks cell
        addItem(ActionItem(
            title = R.string.export_bookmkars,
            onSelect = {
                val items = buildBookmarkList(null)

                activity?.exportBookmarks(items)
            }
        ))
    }

    /**
     * The state must match the one sent and decrypt to a non-empty string. The code is then bound
     * to a server account, the credentials are stored and a sync starts.
     */
    @Subscribe
    @Suppress("unused")
    fun onLoginEvent(event: LoginEvent) {
        // Drops login events whose state differs from the one sent or decrypts to an empty string.
        if (event.state != loginState || event.state.decryptAes(true).isEmpty()) return
        // Cleared before the request, so a repeated event with the same state is dropped.
        loginState = null

        // show progress
        activity?.let { ViewUtils.showProgress(activity = it) }

        val reference = WeakReference(this)

        // send code
        postRequest(action = "bindUser", parameters = hashMapOf("code" to event.code, "google" to AppUtils.googleLogin)) { json ->
            val fragment = reference.get() ?: return@postRequest

            // user's id
            val userId = JsonOrNull.getJsonStringOrNull(json, "_id")
            // user's token
            val token = JsonOrNull.getJsonStringOrNull(json, "uid")
            // user's name
            val name = JsonOrNull.getJsonStringOrNull(json, "name") ?: ""
            // user's photo
            val photo = JsonOrNull.getJsonStringOrNull(json, "img") ?: ""

            // Both id and token must be present and non-empty. A missing name or avatar falls back
            // to an empty string, which refreshItems shows as the login prompt and the default
            // avatar.
            if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
                fragment.activity?.let { ViewUtils.showErrorResId(activity = it, errorText = R.string.unknown_error) }
                return@postRequest
            }

            // Each value is set in memory and also saved to preferences, with the id and token
            // encrypted by encryptAes.
            UserCredentials.userId = userId
            AppUtils.putString("userId", userId.encryptAes)

            UserCredentials.userToken = token
            AppUtils.putString("userToken", token.encryptAes)

            AppUtils.putString("userName", name)
            AppUtils.putString("userAvatar", photo)

            // startSync also rebuilds the list, so the login cell shows the new name and avatar.
            fragment.startSync()
        }
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER", "unused")
    fun onSyncFinish(e: SyncEvent) {
        // A SyncEvent only rebuilds the list, so the sync cell and the last-sync header pick up
        // the new state.
        refreshItems()
        notifyDataChanged()
    }

    /** The sync asks for another full run after the server deleted sites. */
    @Subscribe
    @Suppress("UNUSED_PARAMETER", "unused")
    fun onStartSync(e: StartSyncEvent) {
        // Takes the same path as tapping Sync now, including the syncing progress.
        startSync()
    }

    /**
     * refreshItems runs before wxApi exists; the login cell reads wxApi only when tapped.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // build menu
        refreshItems()

        // initialize the WeChat SDK
        this.wxApi = WXAPIFactory.createWXAPI(activity, WXEntryActivity.appId, true)
        // The app id is registered here and removed in onDestroy.
        this.wxApi?.registerApp(WXEntryActivity.appId)

        // Subscribes, to receive events.
        AppUtils.appEventBus.register(this@AccountFragment)
    }

    /**
     * Reverses the registrations made in onCreate; with wxApi null, a late tap on the login cell
     * sends no auth request.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Unregister
        AppUtils.appEventBus.unregister(this@AccountFragment)

        // Unregister WeChat app id
        this.wxApi?.unregisterApp()
        this.wxApi = null
    }

    companion object {
        const val zero = 0
    }
}
