/*
 * Synchronizes bookmarked sites and bookmark folders between the local Realm database and a remote
 * sync server. startSync snapshots the unsynced and locally deleted records on the calling thread
 * and hands these plain copies to a SyncThread. The thread runs a site phase and then, only if
 * that succeeded, a folder phase. Each phase first pulls server changes page by page since a
 * stored timestamp, then pushes local deletions, then pushes local changes in batches of 60. Every
 * request goes through postRequest, which encrypts the JSON body and returns either the response
 * text or the exception. Outcomes reach the user as actions posted to the UI thread, and any
 * dialogs use the activity held weakly in activityRef.
 */
package alook.browser.sync

import app.settings.actions.UserCredentials
import actions2.BookmarkFolderModComparator
import actions2.DeleteFolderTransaction
import actions2.DeleteSiteTransaction
import actions2.FolderConflictTransaction
import actions2.FolderPushedTransaction
import actions2.IgnoreDialogClick
import actions2.ResyncAction
import actions2.ShowSyncErrorAction
import actions2.ShowSyncErrorDismissAction
import actions2.ShowSyncErrorLogAction
import actions2.ShowSyncErrorRetryAction
import actions2.ShowSyncFailureAction
import actions2.ShowSyncFailureToastAction
import actions2.ShowSyncNoticeAction
import actions2.ShowSyncWarningAction
import actions2.SiteModComparator
import actions2.StartSyncAction
import actions2.StoreServerFolderTransaction
import actions2.StoreServerSiteTransaction
import actions2.SyncAlertBuilder
import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.encryptAes
import alook.browser.ForwardingCallback
import alook.browser.LoginRealmTransaction
import alook.browser.R
import alook.browser.RealmTransactionAction
import alook.browser.Strings
import alook.browser.ViewUtils
import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import io.realm.Realm
import logging.Logger2
import app.data.RecentSites
import app.data.Site
import model.SiteConflictTransaction
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.runOnUiThread
import org.json.JSONArray
import app.ui.AlertDialogBuilder
import app.ui.showTextDialog
import java.lang.ref.WeakReference

class SyncManager {
    companion object {
        /**
         * Held weakly, so a running sync does not keep a closed activity reachable. startSync sets
         * it only when given a non-null activity, so a call with null keeps the previous one.
         * Dialogs are silently skipped once it has been cleared.
         */
        var activityRef: WeakReference<Activity>? = null

        /**
         * Turns a postRequest result into a sync_failed dialog. An exception takes priority and
         * its localized message is shown. Otherwise the response text is looked up in errorMap:
         * for example "-5" becomes the too_much_error text followed by ": -5", while an unmapped
         * text such as "busy" is shown unchanged. With neither, the unknown_error text is used.
         */
        fun showSyncError(result: Pair<String?, Exception?>) {
            // Any progress HUD is dismissed first, so the dialog is not shown underneath it.
            activityRef?.get()?.let { ViewUtils.dismissProgress(it, ViewUtils.progressHud) }
            val errorMap = mapOf(
                "-1" to R.string.json_parse_error,
                "-2" to R.string.user_verify_error,
                "-3" to R.string.db_error,
                "-4" to R.string.db_error,
                "-5" to R.string.too_much_error,
                "-6" to R.string.db_error,
                "-7" to R.string.db_error,
                "-8" to R.string.db_error,
                "-9" to R.string.too_much_error,
                "-10" to R.string.db_error
            )
            var info: String? = null
            val error = result.second
            val value = result.first
            if (error != null) {
                info = error.localizedMessage
            } else if (value != null) {
                val resId = errorMap[value]
                if (resId != null) {
                    info = Dimens.getStringRes(resId)
                }
                // info can only be non-empty here when the code was found in errorMap, so the raw
                // code is appended after the message.
                if (!info.isNullOrEmpty()) {
                    info = Strings.concat(info, ": ").append(value).toString()
                } else if (!value.isNullOrEmpty()) {
                    info = value
                }
            }
            activityRef?.get()?.let {
                showTextDialog(it, info ?: Dimens.getStringRes(R.string.unknown_error), Dimens.getStringRes(R.string.sync_failed), SyncAlertBuilder)
            }
        }

        /**
         * The sync currently in flight, replaced on every startSync call.
         */
        var syncThread: SyncThread? = null

        /**
         * Blocking network call, so it must run off the main thread, as SyncThread does. The whole
         * parameter map is serialized by Gson, encrypted with encryptAes and posted as the form
         * field msg to UserCredentials.syncServer. It does not throw. The body text, or null when
         * there is no body, comes back as first. Any exception comes back as second, with first
         * null. An HTTP error status is not treated specially, so its body is returned like any
         * other.
         */
        fun postRequest(msgMap: HashMap<String, Any?>): Pair<String?, Exception?> {
            val client = OkHttpClient()
            val json = Gson().toJson(msgMap)
            val realJson = json.encryptAes
            val formBuilder = FormBody.Builder()
            formBuilder.add("msg", realJson)
            val builder = Request.Builder()
            builder.url(UserCredentials.syncServer)
            builder.method("POST", formBuilder.build())
            val req = builder.build()
            try {
                val result = client.newCall(req).execute().body?.string()
                return Pair(result, null)
            } catch (e: Exception) {
                return Pair(null, e)
            }
        }

        /**
         * Every request carries the action name plus the stored user id and token. Callers add
         * their action-specific keys to the returned mutable map.
         */
        fun buildParams(action: String): HashMap<String, Any?> {
            return hashMapOf<String, Any?>("action" to action, "user" to UserCredentials.userId, "token" to UserCredentials.userToken)
        }

        /**
         * The four Realm queries run on the calling thread before the worker starts, so the caller
         * must be on a thread allowed to use the default Realm. The worker then receives only
         * SyncSite/SyncBookmarkFolder copies and uuid strings, not live Realm objects.
         */
        fun startSync(activity: Activity?) {
            activity?.let { activityRef = WeakReference(it) }
            try {
                // The previous sync thread, if any, is interrupted and dropped before a new one is
                // built. Exceptions from this are ignored.
                syncThread?.interrupt()
                syncThread = null
            } catch (_: Exception) { }
            // Sites to push are those with bookmark not 0 that are neither synced nor deleted. The
            // bookmark field is sent as a boolean that is true only when bookmark equals 1, and
            // the last constructor argument is left null.
            val sitesForSync = AppUtils.getDefaultRealm().where(Site::class.java).let {
                it.notEqualTo("bookmark", 0)
                it.equalTo("synced", false)
                it.equalTo("deleted", false)
                it.findAll()
            }.map { q ->
                SyncSite(q.uuid, q.createdAt, q.updatedAt, q.url, q.title, q.iconUrl, q.bookmark == 1, q.customIcon, null)
            }
            // Sites deleted locally but not yet reported. Only their uuids are sent to the server.
            val sitesForDeletion = AppUtils.getDefaultRealm().where(Site::class.java).let {
                it.equalTo("synced", false)
                it.equalTo("deleted", true)
                it.findAll()
            }.map { it.uuid }
            // Folders follow the same split as sites: live unsynced folders are copied whole, and
            // unsynced deleted ones are reduced to uuids.
            val foldersForSync = AppUtils.getDefaultRealm().where(RecentSites::class.java).let {
                it.equalTo("synced", false)
                it.equalTo("deleted", false)
                it.findAll()
            }.map { q ->
                SyncBookmarkFolder(q.uuid, q.createdAt, q.updatedAt, q.name, q.siteList, null)
            }
            val foldersForDeletion = AppUtils.getDefaultRealm().where(RecentSites::class.java).let {
                it.equalTo("synced", false)
                it.equalTo("deleted", true)
                it.findAll()
            }.map { it.uuid }
            // The snapshots are fixed at this point. Records changed after this call wait for the
            // next startSync.
            syncThread = SyncThread(sitesForSync, sitesForDeletion, foldersForSync, foldersForDeletion)
            syncThread!!.start()
        }
    }

    /**
     * Posted to the UI thread only at the end of a run where both phases succeeded. It hides the
     * progress HUD and shows a sync_success dialog with an OK button. A failure in show() is
     * logged rather than rethrown.
     */
    object SyncSuccessAction: Function1<Context, Unit> {
        override fun invoke(it: Context) {
            activityRef?.get()?.let { ViewUtils.dismissProgress(it, ViewUtils.progressHud) }
            activityRef?.get()?.let {
                AlertDialogBuilder(it).apply {
                    this.builder.setMessage(R.string.sync_success)
                    this.setPositiveButton(android.R.string.ok, IgnoreDialogClick)
                }.run { try { show() } catch (e: Exception) { Logger2.logException(e) } }
            }
        }
    }

    /**
     * Worker that owns the four snapshot lists from startSync. It reads them only and never
     * refreshes them from Realm. It opens its own Realm instances for writes, closing each after
     * the page or batch it serves.
     */
    class SyncThread(private val sitesNeedToSync: List<SyncSite>, private val sitesToDelete: List<String>, private val foldersNeedToSync: List<SyncBookmarkFolder>, private val foldersToDelete: List<String>): Thread() {
        override fun run() {
            val needSync = sitesNeedToSync
            val needDelete = sitesToDelete
            // Starts as true and is set to false only on each phase's success path, just before
            // break. Every early return@ label leaves it true, which makes the run post
            // ResyncAction and stop.
            var hasError = true
            // Raised when any pulled server site is marked deleted. After the site pushes it makes
            // the thread post StartSyncAction to the UI thread.
            var needCheckIntegrity = false
            // Two-state loop. While needFetchChanges is true it pulls one page per pass. Once a
            // page comes back short it takes the push branch, which always leaves the loop by
            // break or by return@syncSites.
            run syncSites@ {
                var needFetchChanges = true
                do {
                    if (needFetchChanges) {
                        val fetchParam = buildParams("fetchChangeSites").also {
                            // Incremental pull: the server receives the timestamp saved after the
                            // last applied page, or 0 when none has been stored yet.
                            it["time"] = AppUtils.getDefaultPrefs().getLong("lastSiteModifiedDate", 0)
                        }
                        val result = postRequest(fetchParam)
                        // Only a transport exception is handled here. A text reply such as an
                        // error code goes on to the parse below, and if it is not a site array the
                        // catch reports it.
                        if (result.second != null) {
                            val showError = ShowSyncFailureAction(result)
                            AppUtils.getAppContext().runOnUiThread(showError)
                            hasError = true
                            return@syncSites
                        }
                        try {
                            // Sorted with SiteModComparator, so last() below supplies the
                            // timestamp saved for the next fetch. A null body makes !! throw into
                            // the catch.
                            val resultObject = Gson().fromJson(result.first!!, Array<SyncSite>::class.java).sortedWith(SiteModComparator())
                            val updatedObject = arrayListOf<Site>()
                            resultObject.forEach {
                                updatedObject.add(it.toSite())
                            }
                            // An empty page stores nothing and keeps the old timestamp, and 0 is
                            // below 60, so fetching ends. A page of 60 sites triggers another
                            // fetch from the newly saved timestamp, while a page of 59 moves on to
                            // pushing.
                            if (updatedObject.isNotEmpty()) {
                                val realm = Realm.getDefaultInstance()
                                updatedObject.forEach {
                                    val serverSite = it
                                    val serverSiteId = serverSite.uuid
                                    val localSite = realm.where(Site::class.java).let {
                                        it.equalTo("uuid", serverSiteId)
                                        it.findFirst() as Site?
                                    }
                                    // Unsynced local changes: keep the local copy instead of the server copy
                                    if (localSite != null && !localSite.synced && localSite.hasVisits) {
                                        // Only an unsynced local site with visits is considered
                                        // here. If it is newer it goes to ForwardingCallback, and
                                        // if the modified values are equal it goes to
                                        // SiteConflictTransaction with 1; both skip the server
                                        // copy for that entry. If it is older, neither branch
                                        // matches and the server copy is stored below.
                                        when {
                                            localSite.modified > serverSite.modified -> {
                                                realm.executeTransaction(ForwardingCallback(localSite))
                                                return@forEach
                                            }
                                            localSite.modified == serverSite.modified -> {
                                                realm.executeTransaction(SiteConflictTransaction(localSite, 1))
                                                return@forEach
                                            }
                                        }
                                    }
                                    if (!needCheckIntegrity && serverSite.deleted) {
                                        needCheckIntegrity = true
                                    }
                                    // A server site is stored whether or not a local copy exists,
                                    // including deleted ones, which also set needCheckIntegrity
                                    // above.
                                    realm.executeTransaction(StoreServerSiteTransaction(serverSite))
                                }
                                realm.close()
                                // Saved only after the whole page has been applied. If the page
                                // fails midway the old timestamp stays, and the next sync fetches
                                // that page again. A null mod on the last entry throws into the
                                // catch.
                                AppUtils.getDefaultPrefs().edit().putLong("lastSiteModifiedDate", resultObject.last().mod!!).apply()
                            }
                            // A full page means the server may have more changes
                            needFetchChanges = resultObject.size >= 60
                        } catch (e: Exception) {
                            // Any exception from parsing or storing the page lands here and ends
                            // the site phase before anything is pushed.
                            val showError = ShowSyncFailureToastAction(result)
                            AppUtils.getAppContext().runOnUiThread(showError)
                            hasError = true
                            return@syncSites
                        }
                    } else {
                        // Deletions are pushed before changes. The server must answer exactly
                        // "ok". Anything else, including a transport failure where first is null,
                        // stops the phase before any local record is removed.
                        if (needDelete.isNotEmpty()) {
                            val deleteParam = buildParams("pushDeleteSites").also {
                                it["uuids"] = needDelete
                            }
                            val result = postRequest(deleteParam)
                            if (result.first != "ok") {
                                val showError = ShowSyncWarningAction(result)
                                AppUtils.getAppContext().runOnUiThread(showError)
                                hasError = true
                                return@syncSites
                            }
                            // Local sites are removed only after the server confirmed. A uuid no
                            // longer present in Realm is skipped.
                            val realm = Realm.getDefaultInstance()
                            needDelete.forEach {
                                val siteId = it
                                realm.where(Site::class.java).let {
                                    it.equalTo("uuid", siteId)
                                    it.findFirst()
                                }?.let {
                                    realm.executeTransaction(DeleteSiteTransaction(it))
                                }
                            }
                            realm.close()
                        }
                        if (needSync.isNotEmpty()) {
                            // Batches of 60 with the end index capped at the list size. For 130
                            // sites loop is 2, giving indexes 0..59, 60..119 and 120..129.
                            val loop = needSync.size / 60
                            if (loop >= 0) {
                                for (n in 0..loop) {
                                    val syncSites = arrayListOf<SyncSite>()
                                    for (i in (n * 60) until ((n + 1) * 60).coerceAtMost(needSync.size)) {
                                        syncSites.add(needSync[i])
                                    }
                                    val syncParam = buildParams("pushChangeSites").also {
                                        it["sites"] = syncSites
                                    }
                                    // The reply must parse as a JSON array of uuid strings. A null
                                    // body or unparseable text stops the phase, leaving earlier
                                    // batches already applied.
                                    val result = postRequest(syncParam)
                                    val value = result.first
                                    val jsonArray = if (value != null) {
                                        try { JSONArray(value) } catch (_: Exception) { null }
                                    } else {
                                        null
                                    }
                                    if (jsonArray == null) {
                                        val showError = ShowSyncNoticeAction(result)
                                        AppUtils.getAppContext().runOnUiThread(showError)
                                        hasError = true
                                        return@syncSites
                                    } else {
                                        if (jsonArray.length() > 0) {
                                            val realm = Realm.getDefaultInstance()
                                            for (j in 0 until jsonArray.length()) {
                                                val uuid = jsonArray.getString(j)
                                                realm.where(Site::class.java).let {
                                                    it.equalTo("uuid", uuid)
                                                    it.findFirst()
                                                }?.let {
                                                    // Each returned uuid that still exists locally goes
                                                    // through RealmTransactionAction with 1. Sites sent
                                                    // but not listed in the reply are left unchanged.
                                                    realm.executeTransaction(RealmTransactionAction(it, 1))
                                                }
                                            }
                                            realm.close()
                                        }
                                    }
                                    if (n == loop) { break }
                                }
                            }
                        }
                        // Posted only after deletions and changes have been pushed, and even
                        // though the folder phase still runs afterwards.
                        if (needCheckIntegrity) {
                            AppUtils.getAppContext().runOnUiThread(StartSyncAction)
                        }
                        hasError = false
                        break
                    }
                } while (true)
            }
            // Folders are not synced at all after a site-phase failure. The ResyncAction is still
            // posted.
            if (hasError) {
                AppUtils.getAppContext().runOnUiThread(ResyncAction)
                return
            }
            val needSyncFolder = foldersNeedToSync
            val needDeleteFolder = foldersToDelete
            // Same pull-then-push structure as the site phase, with its own timestamp key, UI
            // actions and transactions. Unlike sites, any unsynced local folder is checked for
            // conflicts without a visit condition, and deleted server folders do not raise
            // needCheckIntegrity.
            run syncFolders@ {
                var needFetchChanges = true
                do {
                    if (needFetchChanges) {
                        val fetchParam = buildParams("fetchChangeFolders").also {
                            // Folder changes use their own timestamp key, so sites and folders
                            // track their progress independently.
                            it["time"] = AppUtils.getDefaultPrefs().getLong("lastFolderModifiedDate", 0)
                        }
                        val result = postRequest(fetchParam)
                        if (result.second != null) {
                            val showError = ShowSyncErrorAction(result)
                            AppUtils.getAppContext().runOnUiThread(showError)
                            hasError = true
                            return@syncFolders
                        }
                        try {
                            // Sorted with BookmarkFolderModComparator, so last() gives the next
                            // fetch timestamp. A null body makes !! throw into the catch.
                            val resultObject = Gson().fromJson(result.first!!, Array<SyncBookmarkFolder>::class.java).let { it.sortedWith(BookmarkFolderModComparator()) }
                            val updatedObject = arrayListOf<RecentSites>()
                            resultObject.forEach {
                                updatedObject.add(it.toBookmarkFolder())
                            }
                            if (updatedObject.isNotEmpty()) {
                                val realm = Realm.getDefaultInstance()
                                updatedObject.forEach {
                                    val serverFolder = it
                                    val serverFolderId = serverFolder.uuid
                                    val localFolder = realm.where(RecentSites::class.java).let {
                                        it.equalTo("uuid", serverFolderId)
                                        it.findFirst() as RecentSites?
                                    }
                                    // Unsynced local changes: keep the local copy instead of the server copy
                                    if (localFolder != null && !localFolder.synced) {
                                        // If the local folder is newer it goes through
                                        // LoginRealmTransaction with 1, and if the modified values
                                        // are equal it goes through FolderConflictTransaction. If
                                        // it is older, it falls through and is overwritten by the
                                        // server copy.
                                        when {
                                            localFolder.modified > serverFolder.modified -> {
                                                realm.executeTransaction(LoginRealmTransaction(localFolder, 1))
                                                return@forEach
                                            }
                                            localFolder.modified == serverFolder.modified -> {
                                                realm.executeTransaction(FolderConflictTransaction(localFolder))
                                                return@forEach
                                            }
                                        }
                                    }
                                    realm.executeTransaction(StoreServerFolderTransaction(serverFolder))
                                }
                                realm.close()
                                // As with sites, the folder timestamp advances only after the
                                // whole page is stored. A page of 60 folders leads to another
                                // fetch.
                                AppUtils.getDefaultPrefs().edit().putLong("lastFolderModifiedDate", resultObject.last().mod!!).apply()
                            }
                            // A full page means the server may have more changes
                            needFetchChanges = resultObject.size >= 60
                        } catch (e: Exception) {
                            val showError = ShowSyncErrorRetryAction(result)
                            AppUtils.getAppContext().runOnUiThread(showError)
                            hasError = true
                            return@syncFolders
                        }
                    } else {
                        if (needDeleteFolder.isNotEmpty()) {
                            val deleteParam = buildParams("pushDeleteFolders").also {
                                it["uuids"] = needDeleteFolder
                            }
                            val result = postRequest(deleteParam)
                            // Same "ok" rule as site deletions. Local folders are deleted only
                            // after this check passes.
                            if (result.first != "ok") {
                                val showError = ShowSyncErrorDismissAction(result)
                                AppUtils.getAppContext().runOnUiThread(showError)
                                hasError = true
                                return@syncFolders
                            }
                            val realm = Realm.getDefaultInstance()
                            needDeleteFolder.forEach {
                                val folderId = it
                                realm.where(RecentSites::class.java).let {
                                    it.equalTo("uuid", folderId)
                                    it.findFirst()
                                }?.let {
                                    realm.executeTransaction(DeleteFolderTransaction(it))
                                }
                            }
                            realm.close()
                        }
                        if (needSyncFolder.isNotEmpty()) {
                            // Same batching as sites: for 75 folders loop is 1, giving indexes
                            // 0..59 and 60..74.
                            val loop = needSyncFolder.size / 60
                            if (loop >= 0) {
                                for (n in 0..loop) {
                                    val syncFolders = arrayListOf<SyncBookmarkFolder>()
                                    for (i in (n * 60) until ((n + 1) * 60).coerceAtMost(needSyncFolder.size)) {
                                        syncFolders.add(needSyncFolder[i])
                                    }
                                    val syncParam = buildParams("pushChangeFolders").also {
                                        it["folders"] = syncFolders
                                    }
                                    val result = postRequest(syncParam)
                                    val value = result.first
                                    val jsonArray = if (value != null) {
                                        try { JSONArray(value) } catch (_: Exception) { null }
                                    } else {
                                        null
                                    }
                                    if (jsonArray == null) {
                                        // A null or non-array reply ends the folder phase. Batches
                                        // already confirmed stay applied.
                                        val showError = ShowSyncErrorLogAction(result)
                                        AppUtils.getAppContext().runOnUiThread(showError)
                                        hasError = true
                                        return@syncFolders
                                    } else {
                                        if (jsonArray.length() > 0) {
                                            val realm = Realm.getDefaultInstance()
                                            for (j in 0 until jsonArray.length()) {
                                                val uuid = jsonArray.getString(j)
                                                realm.where(RecentSites::class.java).let {
                                                    it.equalTo("uuid", uuid)
                                                    it.findFirst()
                                                }?.let {
                                                    // Each confirmed folder uuid that still exists
                                                    // locally goes through FolderPushedTransaction, with
                                                    // 0 as its first argument.
                                                    realm.executeTransaction(FolderPushedTransaction(0, it))
                                                }
                                            }
                                            realm.close()
                                        }
                                    }
                                    if (n == loop) { break }
                                }
                            }
                        }
                        hasError = false
                        break
                    }
                } while (true)
            }
            // A folder-phase failure posts ResyncAction and skips recording the success time.
            if (hasError) {
                AppUtils.getAppContext().runOnUiThread(ResyncAction)
                return
            }
            // Reached only when both phases succeeded. lastSuccessDate is saved first, then
            // ResyncAction and SyncSuccessAction are posted in that order.
            val syncDate = System.currentTimeMillis()
            AppUtils.getDefaultPrefs().edit().putLong("lastSuccessDate", syncDate).apply()
            AppUtils.getAppContext().runOnUiThread(ResyncAction)
            AppUtils.getAppContext().runOnUiThread(SyncSuccessAction)
        }
    }
}
