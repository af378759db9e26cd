/*
 * Posts website notifications on one Android channel and keeps a record for each notification id:
 * persistent ones as JSON in shared preferences, others in the in-memory records map. Every
 * notification is posted with tag id and numeric id 0, so each cancel uses (id, 0). Dismissal
 * looks up the record, cancels the notification, and then either calls the callback stored at show
 * time or passes the event to N._V_ZZOO, queueing it in pendingDeliveries while appReady is false.
 * The interface overrides route show, cancel, listing, permission and counter queries into these
 * methods.
 */
package app.notifications

import J.N
import alook.browser.BrowserActivity
import alook.browser.IntEnumUtils
import alook.browser.R
import alook.browser.appContext
import alook.browser.appReady
import alook.browser.defaultPrefs
import alook.browser.getStringRes
import alook.browser.mainActivity
import alook.browser.website.WebsiteNotificationReceiver
import app.data.siteSettingsFor
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import com.torbelix.xwalk.refactor.XWalkWebsitePermissions
import org.json.JSONArray
import org.json.JSONObject

object WebsiteNotificationManager : XWalkWebsitePermissions.a_2 {
    private const val PREFS_KEY = "websiteNotificationRecords"
    private const val COUNTER_KEY = "websiteNotificationCounter"
    private const val DEFAULT_CHANNEL_ID = "website.notifications"

    /**
     * Script callbacks keyed by notification id, added only when showNotification gets a non-null
     * cb and removed on dismissal or in c.
     */
    val pendingCallbacks = HashMap<String, (Boolean) -> Unit>()
    /**
     * Records of non-persistent notifications; they last only as long as the process, unlike the
     * ones saved under PREFS_KEY.
     */
    val records = HashMap<String, JSONObject>()
    val pendingDeliveries = ArrayList<() -> Unit>()

    /**
     * True only on API 33+ when the app targets below 33 and has no channel yet; for example,
     * targetSdk 31 with no channels returns true, and targetSdk 33 returns false.
     */
    fun needsChannelSetup(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !targetsApi33() &&
            appContext.getSystemService(NotificationManager::class.java)!!
                .notificationChannels.isEmpty()
    }

    fun targetsApi33(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            appContext.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
    }

    /** Creates the channel, which on Android 13+ lets the system ask for the permission. */
    fun loadAndUpdate() = createNotificationChannel()

    /**
     * Re-creating an existing channel id keeps the importance the user chose, so calling this
     * before every post still lets showNotification see a disabled channel.
     */
    fun createNotificationChannel() {
        appContext.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(
                DEFAULT_CHANNEL_ID,
                getStringRes(R.string.website_notification_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    fun buildPendingIntent(id: String, shown: Boolean): PendingIntent {
        val intent = Intent(appContext, WebsiteNotificationReceiver::class.java).apply {
            action = if (shown) {
                "alook.website.notification.click"
            } else {
                "alook.website.notification.close"
            }
            // The data URI makes each id and click/close pair a distinct intent; all
            // PendingIntents use request code 0, so without it FLAG_UPDATE_CURRENT would overwrite
            // one shared intent's extras.
            data = Uri.Builder().scheme("alook-notification").authority("event").appendPath(id)
                .appendQueryParameter("clicked", shown.toString()).build()
            putExtra("id", id)
        }
        // A click is retargeted to BrowserActivity with the action cleared and the id in
        // websiteNotificationID; a swipe-away stays a broadcast to WebsiteNotificationReceiver.
        return if (shown) {
            intent.apply {
                setClass(appContext, BrowserActivity::class.java)
                action = null
                putExtra("websiteNotificationID", id)
            }
            PendingIntent.getActivity(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    fun dismissNotification(id: String, shown: Boolean) {
        val records = loadRecords()
        // The in-memory map is checked first, then the saved JSON (the local records shadows the
        // field); an id found in neither returns without cancelling anything, and preferences are
        // rewritten only when the id was saved there.
        val rec = this.records.remove(id) ?: records.optJSONObject(id) ?: return
        val callback = pendingCallbacks.remove(id)
        if (records.has(id)) {
            records.remove(id)
            saveRecords(records)
        }
        NotificationManagerCompat.from(appContext).cancel(id, 0)
        // Script-created notifications report through their callback with shown and never reach
        // N._V_ZZOO.
        if (rec.optBoolean("script")) {
            callback?.invoke(shown)
            return
        }
        val ev: () -> Unit = {
            N._V_ZZOO(
                0,
                rec.optBoolean("persistent"),
                shown,
                id,
                rec.optString("origin")
            )
        }
        if (appReady) {
            ev()
        } else {
            pendingDeliveries.add(ev)
        }
    }

    fun loadRecords() = JSONObject(
        defaultPrefs.getString(PREFS_KEY, "{}")!!
    )

    fun saveRecords(records: JSONObject) {
        defaultPrefs.edit().putString(PREFS_KEY, records.toString()).apply()
    }

    fun showNotification(obj: JSONObject, cb: ((Boolean) -> Unit)?): Boolean {
        // Returns false without posting when the site permission is off, when the user set the
        // channel to IMPORTANCE_NONE, or when notify throws SecurityException; a missing id makes
        // getString throw JSONException.
        if (!SitePermission.Notifications.isAllowed()) return false
        val id = obj.getString("id")
        val origin = obj.optString("origin")
        val mgr = appContext.getSystemService(NotificationManager::class.java)!!
        createNotificationChannel()
        if (mgr.getNotificationChannel(DEFAULT_CHANNEL_ID).importance == NotificationManager.IMPORTANCE_NONE) {
            return false
        }
        val builder = NotificationCompat.Builder(appContext, DEFAULT_CHANNEL_ID).apply {
            setSmallIcon(R.drawable.ic_small_website_notification)
            setContentTitle(obj.optString("title", "Alook"))
            setContentText(obj.optString("text"))
            setSubText(obj.optString("source", origin))
            setStyle(NotificationCompat.BigTextStyle().bigText(obj.optString("text")))
            setContentIntent(buildPendingIntent(id, true))
            setDeleteIntent(buildPendingIntent(id, false))
            setAutoCancel(true)
            setSilent(obj.optBoolean("silent"))
            setOnlyAlertOnce(!obj.optBoolean("renotify", false))
            val extras = Bundle()
            // alookEphemeral is true for non-persistent notifications; private ones use
            // VISIBILITY_SECRET, so nothing shows on the lock screen.
            extras.putBoolean("alookEphemeral", !obj.optBoolean("persistent"))
            addExtras(extras)
            if (obj.optBoolean("private")) {
                setVisibility(NotificationCompat.VISIBILITY_SECRET)
            }
        }

        return try {
            NotificationManagerCompat.from(appContext).notify(id, 0, builder.build())
            // The record is written only after notify succeeds; script is true exactly when a
            // callback was stored, and that flag later decides the dismissal path.
            if (cb != null) pendingCallbacks[id] = cb
            val rec = JSONObject()
                .put("origin", origin)
                .put("url", obj.optString("url"))
                .put("persistent", obj.optBoolean("persistent"))
                .put("private", obj.optBoolean("private"))
                .put("script", cb != null)
            if (obj.optBoolean("persistent")) {
                val records = loadRecords()
                records.put(id, rec)
                saveRecords(records)
            } else {
                this@WebsiteNotificationManager.records[id] = rec
            }
            true
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * Shows the notification with no callback, so its dismissal goes to N._V_ZZOO.
     */
    override fun f(json: String) =
        showNotification(JSONObject(json), null)

    /**
     * Removes the in-memory record if present; otherwise it rewrites the saved JSON, even when the
     * id was not there.
     */
    override fun c(id: String) {
        NotificationManagerCompat.from(appContext).cancel(id, 0)
        pendingCallbacks.remove(id)
        if (records.remove(id) == null) {
            val persistent = loadRecords()
            persistent.remove(id)
            saveRecords(persistent)
        }
    }

    /**
     * Lists saved, non-script ids whose notification is still active; an empty origin matches all
     * origins. Example: a (origin X) and b (origin Y), both active, with origin X, gives ["a"].
     */
    override fun d(origin: String): String {
        val records = loadRecords()
        val activeTags = appContext.getSystemService(NotificationManager::class.java)!!
            .activeNotifications
            .mapNotNull(StatusBarNotification::getTag)
            .toSet()
        return JSONArray(records.keys().asSequence().filter {
            it in activeTags &&
                !records.getJSONObject(it).optBoolean("script") &&
                (origin.isEmpty() || records.getJSONObject(it).optString("origin") == origin)
        }.toList()).toString()
    }

    /**
     * first throws NoSuchElementException when no SitePermission has this flag.
     */
    override fun b(type: Int) =
        SitePermission.values().first { it.flag == type }.isAllowed()

    /**
     * The first call returns 1; apply updates the in-memory preferences at once, so back-to-back
     * calls still get increasing values.
     */
    override fun e(): Long {
        val next = defaultPrefs.getLong(COUNTER_KEY, 0) + 1
        defaultPrefs.edit().putLong(COUNTER_KEY, next).apply()
        return next
    }

    /**
     * For permission 16, a set isDisableAccessClipboard pref gives 2, and an origin that
     * WebsiteScopeFactory cannot parse gives 1; any other permission with no scope gives 2.
     */
    override fun a(origin: String, permission: Int, userGesture: Boolean): Int {
        if (permission == 16 &&
            defaultPrefs.getBoolean("isDisableAccessClipboard", false)
        ) {
            return 2
        }
        if (permission == 16 &&
            WebsiteScopeFactory.fromAddress(origin) == null
        ) {
            return 1
        }
        val scope = WebsiteScopeFactory.fromAddress(origin) ?: return 2
        val kind = SitePermission.values().first { it.flag == permission }
        val siteSettings = siteSettingsFor(scope.siteKey)
        // Clipboard uses its own stored flag; other kinds match the stored override string against
        // the names of IntEnumUtils.copyState(3), falling back to 1 when nothing matches.
        val state = if (kind == SitePermission.Clipboard) {
            if (siteSettings.clipboardAllowed) 2 else 3
        } else {
            val override = siteSettings.overrideFor(kind.prefKey)
            IntEnumUtils.copyState(3).firstOrNull {
                PermissionText.getValueName(it) == override
            } ?: 1
        }
        if (state == 3) return IntEnumUtils.toIndex(state)
        // On a user gesture when kind.isAllowed() is false, WebsitePermissionGate chooses between
        // 2 and 0; state 3 has already returned above.
        if (userGesture && !kind.isAllowed()) {
            return if (WebsitePermissionGate.isDenied(kind, mainActivity)) {
                2
            } else {
                0
            }
        }
        return IntEnumUtils.toIndex(state)
    }
}
