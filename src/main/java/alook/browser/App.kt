/*
 * Sets up the browser's process-wide state at start: onCreate fills AppContext with prefs, the
 * Realm database, site settings, a local HTTP server and its URLs, home-screen shortcuts and a
 * background thread for wallpaper and rule files, while a ':m3u8' process skips all of it.
 * NativeInitializer is started with the app as its listener, and initServices applies the theme to
 * the engine, marks the app started, runs queued notification callbacks and then initializes the
 * main activity if one exists. Realm must be opened, which runs AppRealmMigration, before the
 * preference key that migration reads is removed and before site settings are migrated and cached.
 * Memory callbacks drop tab views and the translation cache.
 */
package alook.browser

import J.N
import alook.browser.wxapi.WXEntryActivity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import app.action.AsyncExecutor
import app.config.AutoClickConfig
import app.config.ElementHidingRules
import app.data.LegacyScopeMigration
import app.data.SettingsChangeHandler
import app.data.SiteSettings
import app.data.SiteSettingsCache
import app.download.ConversionQueue
import app.notifications.AllowDenyApplier
import app.notifications.WebsiteNotificationManager
import app.pages.InternalPageHandler
import app.settings.actions.BrowserPrefs
import app.translate.TranslationCache
import app.userscript.PrefsInitTask
import app.userscript.UserScriptStore
import com.torbelix.xwalk.refactor.XWalkWebsitePermissions
import com.torbelix.xwalk.refactor.f_2
import compat.NotificationHelper
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration
import nativeinit.ResultFlags
import org.json.JSONObject
import proxy.ProxyHolder
import startup.NativeInitializer
import tabs.TabManager

class App : Application(), NativeInitializer.Listener {
    companion object {
        /**
         * Port 0 asks the system for any free port; it is the second try when the preferred port
         * cannot be bound.
         */
        const val fallbackPort = 0

        /**
         * Region counts as Chinese when the default locale's country is CN or its tag starts with
         * zh-Hans, compared case-sensitively since ignoreCase is false; language counts as Chinese
         * for any tag starting with zh. For zh-Hant-TW the region is false and the language true;
         * for en-CN the region is true and the language false.
         */
        @JvmStatic
        fun updateLanguageFlags() {
            // Reset first so that, when called from onConfigurationChanged, a switch away from a
            // Chinese locale clears the flag.
            AppContext.isChinaRegion = false
            val locale = java.util.Locale.getDefault()
            val lan = locale.toLanguageTag()
            val country = locale.country
            if (country.contentEquals("CN")) {
                AppContext.isChinaRegion = true
            }
            else if (lan.startsWith("zh-Hans", false)) {
                AppContext.isChinaRegion = true
            }
            AppContext.isChineseLanguage = lan.startsWith("zh", false)
        }
    }
    
    lateinit var httpServer: InternalPageHandler
    
    override fun initServices() {
        DarkTheme.updateSystemDarkFlag(this)
        val theme = DarkTheme.getThemeMode()
        // Modes outside 0..3 throw here, before any value reaches the native call.
        if (theme < 0 || theme > 3) {
            throw IllegalArgumentException("mode must be 0..3")
        }
        ResultFlags.ensureInitialized()
        N._V_I(0, theme)
        
        val applicationContext = getApplicationContext()
        f_2.setMemoryReclamationListener(ForwardingCallback(applicationContext))
        AppContext.appStarted = true
        // The engine's cookie store (clearing data, downloads and private mode reach it through this).
        Dimens.appController = alook.browser.theme.IoHelper
        // The queue is copied and cleared before any callback runs, so each queued callback runs
        // once here, and a callback that queues another does not change the list being iterated;
        // the new one waits in the queue.
        WebsiteNotificationManager.pendingDeliveries.let {
            val callbacks = it.toList()
            it.clear()
            for (cb in callbacks) {
                cb.invoke()
            }
        }
        // Null when no main activity exists yet, in which case nothing is initialized here.
        AppContext.mainActivity?.initializeApp()
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Flags are refreshed before super dispatches the change, so anything reacting to it sees
        // the new locale's values.
        updateLanguageFlags()
        super.onConfigurationChanged(newConfig)
    }
    
    override fun onCreate() {
        super.onCreate()
        // A new start of the app. Where the host starts it anew in one JVM (a test each), the
        // statics still hold the last start's main screen and engine start: not this start's.
        AppContext.mainActivity = null
        AppContext.appStarted = false
        val pn = getProcessName()
        if (pn != null) {
            // A process whose name contains ':m3u8' returns here, so AppContext.appContext and
            // everything below stay unset in that process.
            if (pn.contains(":m3u8", false)) {
                return
            }
        }
        AppContext.appContext = this
        val pkgName = getPackageName()
        // Any package name other than alook.browser counts as the alternate app, which selects the
        // other WeChat app id.
        AppContext.isAlternateApp = pkgName != "alook.browser"
        WXEntryActivity.appId = if (AppContext.isAlternateApp) {
            "YOUR_ALT_WECHAT_APP_ID"
        } else {
            "YOUR_WECHAT_APP_ID"
        }
        val defaultPrefs = getSharedPreferences(pkgName, Context.MODE_PRIVATE)
        AppContext.defaultPrefs = defaultPrefs
        XWalkWebsitePermissions.a = WebsiteNotificationManager
        val notificationManager = AppContext.appContext.getSystemService(NotificationManager::class.java)!!
        // Notifications still showing at start whose extras carry alookEphemeral as true are
        // cancelled by tag and id; all others stay.
        for (sbn in notificationManager.getActiveNotifications()) {
            val notification = sbn.notification
            if (!(notification.extras.getBoolean("alookEphemeral"))) {
                continue
            }
            val ctx = AppContext.appContext
            val helper = NotificationHelper(ctx)
            val tag = sbn.tag
            val id = sbn.id
            helper.notificationManager.cancel(tag, id)
        }
        val shouldUseTabletMode = AppContext.isTablet(AppContext.appContext.resources.configuration)
        AppContext.applyScreenMode(shouldUseTabletMode)
        Realm.init(this)
        // Opening the default instance below runs AppRealmMigration whenever the stored schema is
        // older than version 8.
        val configuration = RealmConfiguration.Builder()
            .schemaVersion(8L)
            .migration(AppRealmMigration())
            .allowWritesOnUiThread(true)
            .build()
        Realm.setDefaultConfiguration(configuration)
        val defaultRealm = Realm.getDefaultInstance()
        AppContext.defaultRealm = defaultRealm
        // Removed only after the default Realm has been opened, because the v5 to v6 migration
        // reads this set to decide which converted scripts stay enabled.
        AppContext.defaultPrefs.edit().remove("disableJSExtensions").apply()
        run {
            val defaultPrefs = AppContext.defaultPrefs
            val deniedSites = defaultPrefs.getStringSet("locationDeniedSites", emptySet()) ?: emptySet()
            val allowedSites = AppContext.defaultPrefs.getStringSet("locationAlwaysAllows", emptySet()) ?: emptySet()
            // The old location allow and deny sets are written into Realm, then their keys are
            // removed so later starts skip this block; nothing happens when both sets are empty.
            if (deniedSites.isNotEmpty() || allowedSites.isNotEmpty()) {
                val realm = Realm.getDefaultInstance()
                // use closes this extra instance after the transaction, while the shared
                // defaultRealm stays open.
                realm.use {
                    realm.executeTransaction(AllowDenyApplier(allowedSites, deniedSites, realm))
                }
                AppContext.defaultPrefs.edit()
                    .remove("locationDeniedSites")
                    .remove("locationAlwaysAllows")
                    .apply()
            }
        }
        run {
            val settingsCache = SiteSettingsCache
            val realm = AppContext.defaultRealm
            
            // The substring query only narrows the rows; each match's JSON is parsed and kept only
            // if legacy.hostScope is a top-level key, so {"a":{"legacy.hostScope":1}} passes the
            // query but is dropped here.
            val legacyEntries = realm.where(SiteSettings::class.java).contains("settings", "\"legacy.hostScope\"", Case.SENSITIVE).findAll().filter {
                val obj = JSONObject(it.settings!!)
                obj.has("legacy.hostScope")
            }
            
            if (!legacyEntries.isEmpty()) {
                realm.executeTransaction(LegacyScopeMigration(legacyEntries))
            }
            
            val handler = SettingsChangeHandler(settingsCache)
            // The shared cache is built after the legacy rows are migrated, so it starts from
            // migrated settings.
            SiteSettingsCache.shared = SiteSettingsCache(realm, handler)
        }
        // Native start runs on its own thread with the app as listener, so onCreate continues
        // without waiting for it.
        val initListener = NativeInitializer(this, this).listener
        NativeInitializer.InitThread(initListener).start()
        ProxyHolder.context = this
        // Try the previously used port first, then let the system pick a free one.
        for (i in arrayOf(AppContext.preferredPort, fallbackPort)) {
            val server = InternalPageHandler(i)
            httpServer = server
            // A failed start is stopped before the next port is tried; if both tries fail,
            // httpServer keeps the last failed server.
            try {
                httpServer.start()
                break
            } catch (e: Exception) {
                httpServer.stop()
            }
        }
        AppContext.preferredPort = httpServer.serverSocket?.localPort ?: -1
        AppContext.localPrefix = "http://127.0.0.1:"
        AppContext.localBaseUrl = "${AppContext.localPrefix}${AppContext.preferredPort}"
        AppContext.homeUrl = "${AppContext.localBaseUrl}/home"
        AppContext.errorsUrl = "${AppContext.localBaseUrl}/errors"
        AppContext.readerModeUrl = "${AppContext.localBaseUrl}/reader-mode"
        // One hub is shared: appEventBus is the default bus.
        AppContext.appEventBus = EventBus.getDefault()
        // Script store setup is posted to the store's own handler, and only when it has not been
        // done yet.
        if (!UserScriptStore.initialized) {
            UserScriptStore.handler.post(PrefsInitTask(0))
        }
        ConversionQueue.restoreQueue()
        updateLanguageFlags()
        // Each of the four shortcuts opens BrowserActivity with an intent action equal to its
        // shortcut id; setDynamicShortcuts replaces the whole published set on every start.
        val dynamicShortcuts = mutableListOf<ShortcutInfo>()
        val currentActivityClass = BrowserActivity::class.java
        val searchShortcut = ShortcutInfo.Builder(this, "search")
            .setShortLabel(getString(R.string.search))
            .setIcon(Icon.createWithResource(this, R.drawable.ic_home_search))
        AnkoInternals.createIntent(this, currentActivityClass, arrayOf())
            .apply { action = "search" }
            .let { searchShortcut.setIntent(it) }
        dynamicShortcuts.add(searchShortcut.build())
        val scanShortcut = ShortcutInfo.Builder(this, "qrcode")
            .setShortLabel(getString(R.string.qrcode_title))
            .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_qrcode))
        AnkoInternals.createIntent(this, currentActivityClass, arrayOf())
            .apply { action = "qrcode" }
            .let { scanShortcut.setIntent(it) }
        dynamicShortcuts.add(scanShortcut.build())
        val bookmarkShortcut = ShortcutInfo.Builder(this, "library")
            .setShortLabel(getString(R.string.library))
            .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_library))
        AnkoInternals.createIntent(this, currentActivityClass, arrayOf())
            .apply { action = "library" }
            .let { bookmarkShortcut.setIntent(it) }
        dynamicShortcuts.add(bookmarkShortcut.build())
        val fileManagerShortcut = ShortcutInfo.Builder(this, "filemanager")
            .setShortLabel(getString(R.string.files_manager))
            .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_filemanager))
        AnkoInternals.createIntent(this, currentActivityClass, arrayOf())
            .apply { action = "filemanager" }
            .let { fileManagerShortcut.setIntent(it) }
        dynamicShortcuts.add(fileManagerShortcut.build())
        getSystemService(ShortcutManager::class.java)!!.setDynamicShortcuts(dynamicShortcuts)
        object : Thread() {
            override fun run() {
                // Background priority keeps the decoding and file work below from competing with
                // start-up on the main thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
                val wallpaperFile = BrowserPrefs.wallpaperFile
                wallpaperFile?.let {
                    var bitmap: Bitmap? = null
                    try {
                        val absolutePath = it.absolutePath
                        val options = BitmapFactory.Options()
                        // RGB_565 takes 2 bytes per pixel instead of 4, halving the wallpaper
                        // bitmap's memory and dropping alpha.
                        options.inPreferredConfig = Bitmap.Config.RGB_565
                        bitmap = BitmapFactory.decodeFile(absolutePath, options)
                    } catch (e: Exception) {
                    }
                    // A failed decode leaves null here; the UI refresh is still posted, but only
                    // when a wallpaper file is set at all.
                    AppContext.iconBitmap = bitmap
                    AsyncExecutor.runOnUiThread(this@App, UiRefreshAction)
                }
                ElementHidingRules.load()
                AutoClickConfig.load()
                // Whatever the temp directory holds at start is deleted recursively, after the
                // rule files have been loaded.
                for (f in FileManager.listFilesSafe(FileManager.getTempDir())) {
                    f.deleteRecursively()
                }
            }
        }.start()
    }
    
    override fun onLowMemory() {
        super.onLowMemory()
        TabManager.clearTabViews()
        val translationCache = TranslationCache
        translationCache.entries.clear()
        // The count is reset together with the entries so it matches the now empty cache.
        translationCache.count = 0
    }
    
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Levels below 40 (TRIM_MEMORY_BACKGROUND), such as the running and UI-hidden levels, keep
        // the tab views; background and higher levels drop them.
        if (level < 40) return
        TabManager.clearTabViews()
    }
}
