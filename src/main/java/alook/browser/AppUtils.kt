/*
 * Holds the app-wide state in one object: the application context, default SharedPreferences,
 * Realm database and EventBus, plus layout flags, local page-server URLs and region flags. The
 * preference helpers wrap the default SharedPreferences and write with apply(), so a new value is
 * readable in memory at once. isTablet decides a layout from the screen configuration, and
 * applyScreenMode turns that decision into Dimens sizes. The lateinit members must be assigned
 * before anything here reads them. Many alias functions and top-level properties expose the same
 * state under other names, and each reads the current value on every call.
 */
package alook.browser

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import app.settings.actions.BrowserPrefs
import alook.browser.theme.WindowHelper
import java.io.File
import kotlin.math.pow
import io.realm.Realm
import org.jetbrains.anko.runOnUiThread

object AppUtils {
    /**
     * lateinit: reading this, defaultPrefs, defaultRealm or appEventBus before it is assigned
     * throws UninitializedPropertyAccessException. The getter gets a new JVM name because
     * getAppContext() below would otherwise compile to the same signature. The other renamed
     * getters in this object avoid clashes with their get-functions in the same way.
     */
    @JvmStatic @get:JvmName("appContextValue")
    lateinit var appContext: Context
    @JvmStatic @get:JvmName("appEventBusValue")
    lateinit var appEventBus: EventBus
    var baseUrl = ""
    var cacheKey = ""
    var channel = ""
    @JvmField var darkMode = false
    @JvmField var debugMode = false
    @JvmStatic @get:JvmName("defaultPrefsValue")
    lateinit var defaultPrefs: SharedPreferences
    @JvmStatic @get:JvmName("defaultRealmValue")
    lateinit var defaultRealm: io.realm.Realm
    var deviceId = ""
    var flagEnabled = false
    @JvmField var helpEnabled = false
    /**
     * Backing field for wallpaperBitmap and its two setters below; it stays null until one of them
     * is called.
     */
    @JvmField var iconBitmap: Bitmap? = null
    /**
     * Built from the package name on each read, so package p gives p.fileprovider. FileProvider
     * resolves URIs only for the authority it is declared with.
     */
    @JvmStatic @get:JvmName("fileProviderAuthorityValue") val fileProviderAuthority: String
        get() = this.packageName2 + ".fileprovider"
    var appInitialized = false
    @JvmStatic @get:JvmName("appDataPathValue") val appDataPath: String
        get() = this.appDataFile.path
    /**
     * Context.getDir creates the private folder when it is missing, so appDataPath and
     * relativePath read a folder that exists.
     */
    @JvmStatic @get:JvmName("appDataFileValue") val appDataFile: File
        get() = this.appContext.getDir("data", Context.MODE_PRIVATE)
    private val packageName2: String @JvmName("packageName2Value")
        get() = this.appContext.packageName
    var appVersionCache = ""

    /**
     * A forced phone layout always wins. Otherwise a smallest width of 600 dp or more means
     * tablet, and below that the screen-size bucket of screenLayout decides.
     */
    @JvmStatic fun isTablet(configuration: Configuration): Boolean {
        if (BrowserPrefs.forcePhoneLayout) {
            return false
        }
        // The mask 15 keeps the size bits of screenLayout. Bucket 3 (large) is judged by physical
        // size below, bucket 4 (extra large) is always a tablet, and small or normal screens are
        // phones.
        return configuration.smallestScreenWidthDp >= 600 || when (configuration.screenLayout and 15) {
            3 -> {
                val windowManager =
                    this.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // screen diagonal in inches
                val sqrt = Math.sqrt(
                    ((displayMetrics.widthPixels / displayMetrics.xdpi).toDouble().pow(
                        2.0
                    ).toFloat() + (displayMetrics.heightPixels / displayMetrics.ydpi).toDouble().pow(
                        2.0
                    ).toFloat()).toDouble()
                ).toFloat()
                val width = displayMetrics.widthPixels.toFloat()
                val height = displayMetrics.heightPixels.toFloat()
                // Tablet when the diagonal is 8 inches or more, when it is 7 to 8 inches with a
                // side ratio above 0.8, or when the device reports no phone radio (phoneType 0).
                // Example: 1200x1920 px at 320 dpi is 3.75 by 6 inches, a diagonal of about 7.08
                // and a ratio of 0.625, so it is not a tablet unless it lacks a phone radio. A
                // missing TelephonyManager gives null, which does not equal 0.
                if ((if (sqrt >= 8.0f) true else !(sqrt < 7.0f) && (if (width <= height) width / height else height / width) > 0.8) || (this.appContext.getSystemService(
                        Context.TELEPHONY_SERVICE
                    ) as? TelephonyManager)?.phoneType == 0
                ) {
                    true
                } else {
                    false
                }
            }
            4 -> true
            else -> false
        }
    }

    @JvmStatic
    fun trackEvent(name: String, map: Map<String, String>?) {
        // A null or empty map sends a plain event; otherwise the map goes along as the event's
        // attributes.
        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(appContext, name)
        } else {
            MobclickAgent.onEventObject(appContext, name, map)
        }
    }

    @JvmStatic fun getString2(key: String, defaultValue: String): String {
        // For a missing key the non-null default comes back, so the !! holds in that case.
        val string = defaultPrefs.getString(key, defaultValue)
        return string!!
    }

    @JvmStatic fun getBoolean2(s: String, z: Boolean): Boolean {
        val boolean1 = defaultPrefs.getBoolean(s, z)
        return boolean1
    }

    @JvmStatic fun getInt2(key: String, i: Int): Int {
        val int = defaultPrefs.getInt(key, i)
        return int
    }

    @JvmStatic fun putBoolean2(s: String, z: Boolean) {
        defaultPrefs.edit().putBoolean(s, z).apply()
    }

    /**
     * Null or empty values remove the key instead of storing them, so a later getString2 returns
     * the caller's default.
     */
    @JvmStatic fun putString2(s: String, s1: String?) {
        if (s1 == null || s1.isEmpty()) {
            remove2(s)
        } else {
            defaultPrefs.edit().putString(s, s1).apply()
        }
    }

    /**
     * Value comes before key here, unlike the other put helpers; the putInt overloads near the end
     * let callers pass either order.
     */
    @JvmStatic fun putInt2(i: Int, key: String) {
        defaultPrefs.edit().putInt(key, i).apply()
    }

    @JvmStatic fun putStringSet2(key: String, value: Set<String>) {
        // The removal is applied before the put, so the set is written even when it is the
        // instance the preferences already hold. SharedPreferences skips a put whose value equals
        // the stored one.
        defaultPrefs.edit().remove(key).apply()
        defaultPrefs.edit().putStringSet(key, value).apply()
    }

    @JvmStatic fun remove2(key: String) {
        defaultPrefs.edit().remove(key).apply()
    }

    /**
     * Anko's runOnUiThread runs the action at once on the main thread and posts it from any other
     * thread.
     */
    fun withAppContext(action: (Context) -> Unit) {
        this.appContext.runOnUiThread(action)
    }

    /**
     * Nullable: every accessor below passes the null through, so readers must handle the times
     * when no main screen exists.
     */
    @JvmField var mainActivity: BrowserActivity? = null

    /**
     * A flag is a boolean stored as true; isFlagSet reads it with false as the default, so an
     * unset flag reads false.
     */
    @JvmStatic fun setFlag(s: String) {
        putBoolean2(s, true)
    }

    var requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE

    @JvmStatic @get:JvmName("versionNameValue") val versionName: String
        get() {
            // Any failure, including a null versionName tripping the !!, falls back to "1.0".
            return try {
                this.appContext.packageManager.getPackageInfo(this.packageName2, 0).versionName!!
            } catch (e: Exception) {
                "1.0"
            }
        }

    fun loadAppIcon(): Bitmap {
        // use closes the asset stream after decoding; if the asset cannot be opened, the exception
        // reaches the caller.
        return this.appContext.assets.open("icons/alook.png").use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Each step reads values set by earlier steps. darkMode is set first, Dimens.statusFlagEnabled
     * is set before the size choice, mainSizeOffset is set before the two values scaled from it,
     * and searchAtBottomDefault is set before the toolbar and menu sizes.
     */
    @JvmStatic fun applyScreenMode(enabled: Boolean) {
        darkMode = enabled

        BrowserPrefs.searchAtBottomDefault = if (darkMode) false else BrowserPrefs.isNewLayoutEnabled

        val enabledFlag: Boolean
        if (!darkMode) {
            // Off tablet, the flag is on when the display is taller than 736 dp. For example, 2400
            // px at density 3.0 is 800 dp, so the flag is true.
            enabledFlag = WindowHelper.getWindowManager(appContext).defaultDisplay.height / Dimens.getDensity() > 736.0f
        } else {
            enabledFlag = true
        }
        Dimens.statusFlagEnabled = enabledFlag

        // A tablet gets SIZE_51DP, a tall phone SIZE_48DP and any other phone SIZE_44DP.
        val size = when {
            darkMode -> Dimens.SIZE_51DP
            Dimens.statusFlagEnabled -> Dimens.SIZE_48DP
            else -> Dimens.SIZE_44DP
        }
        Dimens.mainSizeOffset = size
        // 82% of the main size, truncated: 144 gives 118.08, which becomes 118.
        Dimens.lastSizeSample = (Dimens.mainSizeOffset * 0.82).toInt()
        Dimens.densityScale = Dimens.mainSizeOffset.toFloat()

        Dimens.toolbarSize = if (BrowserPrefs.searchAtBottomDefault) Dimens.SIZE_57DP else Dimens.SIZE_51DP
        // The tab is 39 dp on a tablet and 36 dp otherwise. The menu is 41 dp with search at the
        // bottom and 57 dp without it. Both values go through Dimens.dpToPx.
        Dimens.tabSize = Dimens.dpToPx(if (darkMode) 39 else 36)
        Dimens.menuSize = Dimens.dpToPx(if (BrowserPrefs.searchAtBottomDefault) 41 else 57)
    }

    // Local page server (app.pages.InternalPageHandler); App.onCreate sets these once it listens.
    @JvmField var appStarted = false
    @JvmField var isAlternateApp = false
    @JvmField var isChinaRegion = false
    @JvmField var isChineseLanguage = false
    @JvmField var localPrefix = ""
    @JvmField var localBaseUrl = ""
    @JvmField var homeUrl = ""
    @JvmField var errorsUrl = ""
    @JvmField var readerModeUrl = ""

    /** The port the page server listened on last time, tried first on the next start. */
    @JvmStatic var preferredPort: Int
        get() = defaultPrefs.getInt("localServerPort", 0)
        set(value) = defaultPrefs.edit().putInt("localServerPort", value).apply()

    /**
     * These are getters, not copies: each read returns the field's current value, which keeps its
     * initial value until App sets it. DEFAULT_HOME_URL and defaultUrl both give homeUrl, and
     * PROXY_PREFIX and readerPageUrl both give readerModeUrl.
     */
    @JvmStatic val DEFAULT_HOME_URL: String get() = homeUrl
    @JvmStatic val KNOWN_PREFIX: String get() = localBaseUrl
    @JvmStatic val KNOWN_PREFIX_I: String get() = localPrefix
    @JvmStatic val PROXY_PREFIX: String get() = readerModeUrl
    @JvmStatic val readerPageUrl: String get() = readerModeUrl
    @JvmStatic val errorPageUrl: String get() = errorsUrl
    @JvmStatic val defaultUrl: String get() = homeUrl

    // The same context, preferences, database and event bus under the names callers use.
    @JvmStatic fun getAppContext(): Context = appContext
    @JvmStatic fun appContext(): Context = appContext
    @JvmStatic fun getContext(): Context = appContext
    @JvmStatic fun context(): Context = appContext
    @JvmStatic fun get(): Context = appContext
    @JvmStatic fun getApp(): Context = appContext
    @JvmStatic fun getDefaultPrefs(): SharedPreferences = defaultPrefs
    @JvmStatic @get:JvmName("prefsValue") val prefs: SharedPreferences get() = defaultPrefs
    @JvmStatic fun prefs(): SharedPreferences = defaultPrefs
    @JvmStatic fun getPrefs(): SharedPreferences = defaultPrefs
    @JvmStatic fun getPreferences(): SharedPreferences = defaultPrefs
    @JvmStatic val DEFAULT_PREFS: SharedPreferences get() = defaultPrefs
    @JvmStatic val settings: SharedPreferences get() = defaultPrefs
    @JvmStatic fun getDefaultRealm(): io.realm.Realm = defaultRealm
    @JvmStatic fun defaultRealm(): io.realm.Realm = defaultRealm
    @JvmStatic @get:JvmName("realmValue") val realm: io.realm.Realm get() = defaultRealm
    @JvmStatic fun realm(): io.realm.Realm = defaultRealm
    @JvmStatic fun getRealm(): io.realm.Realm = defaultRealm
    @JvmStatic val appRealm: io.realm.Realm get() = defaultRealm
    @JvmStatic fun realmWithDatabase(): io.realm.Realm = defaultRealm
    @JvmStatic fun realmInstance(): io.realm.Realm = defaultRealm
    @JvmStatic fun database(): io.realm.Realm = defaultRealm
    @JvmStatic fun getAppEventBus(): EventBus = appEventBus
    @JvmStatic fun eventBus(): EventBus = appEventBus
    @JvmStatic fun getEventBus(): EventBus = appEventBus

    // The main screen while it exists.
    @JvmStatic fun getMainActivity(): BrowserActivity? = mainActivity
    @JvmStatic val browserActivity: BrowserActivity? get() = mainActivity
    @JvmStatic fun currentBrowserActivity(): BrowserActivity? = mainActivity
    @JvmStatic fun currentActivity(): BrowserActivity? = mainActivity
    @JvmStatic fun getCurrentActivity(): BrowserActivity? = mainActivity
    @JvmStatic fun getBaseActivity(): BaseActivity? = mainActivity

    // darkMode is the tablet layout flag that applyScreenMode sets.
    @JvmStatic fun getDarkMode(): Boolean = darkMode
    /**
     * The JVM getter is renamed because it would clash with the isTablet() function below. Unlike
     * isTablet(configuration), these only read the stored flag and never measure the screen.
     */
    @JvmStatic @get:JvmName("isTabletValue") val isTablet: Boolean get() = darkMode
    @JvmStatic fun isTablet(): Boolean = darkMode
    @JvmStatic val isPad: Boolean get() = darkMode
    @JvmStatic @get:JvmName("isLargeScreenValue") val isLargeScreen: Boolean get() = darkMode
    @JvmStatic fun isLargeScreen(): Boolean = darkMode
    @JvmStatic val isDarkMode: Boolean get() = darkMode
    @JvmStatic val singleLineTitle: Boolean get() = darkMode
    @JvmStatic val isDarkDefault: Boolean get() = DarkTheme.isDarkAny
    @JvmStatic val useSheepTheme: Boolean get() = DarkTheme.isGreenMode
    /**
     * Read from the current resources on every call, so the value follows a configuration change
     * without caching.
     */
    @JvmStatic val isRtl: Boolean
        get() = appContext.resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL
    @JvmStatic val debugEnabled: Boolean get() = appStarted

    // Region and language flags, set by App.updateLanguageFlags.
    @JvmStatic val isChinaBuild: Boolean get() = isChinaRegion
    @JvmStatic val isChineseSites: Boolean get() = isChinaRegion
    @JvmStatic val showDetailedTutorial: Boolean get() = isChinaRegion
    /**
     * youtubeEnabled is the inverse of the region flag; the others in this group return the region
     * or language flag directly.
     */
    @JvmStatic val youtubeEnabled: Boolean get() = !isChinaRegion
    @JvmStatic val isChineseLocale: Boolean get() = isChineseLanguage
    @JvmStatic val chineseLocale: Boolean get() = isChineseLanguage
    @JvmStatic val isChinese: Boolean get() = isChineseLanguage
    @JvmStatic fun isPrivacyAgreementRequired(): Boolean = isChinaRegion
    @JvmField var googleLogin = false
    @JvmStatic val isFeatureEnabled: Boolean get() = helpEnabled
    @JvmStatic fun isHelpAvailable(): Boolean = helpEnabled

    // The engine has called back (App.initServices).
    @JvmStatic val nativeReady: Boolean get() = appStarted
    @JvmStatic val nativeLoaded: Boolean get() = appStarted
    @JvmStatic val isNativeReady: Boolean get() = appStarted
    @JvmStatic val themeSyncEnabled: Boolean get() = appStarted

    // Preferences under the names callers use.
    @JvmStatic fun getString(key: String, defaultValue: String = ""): String = getString2(key, defaultValue)
    @JvmStatic fun getBoolean(key: String, defaultValue: Boolean): Boolean = getBoolean2(key, defaultValue)
    @JvmStatic fun getInt(key: String, defaultValue: Int): Int = getInt2(key, defaultValue)
    @JvmStatic fun getPrefInt(key: String, defaultValue: Int): Int = getInt2(key, defaultValue)
    @JvmStatic fun putBoolean(key: String, value: Boolean) = putBoolean2(key, value)
    @JvmStatic fun setBoolean(key: String, value: Boolean) = putBoolean2(key, value)
    @JvmStatic fun putString(key: String, value: String?) = putString2(key, value)
    @JvmStatic fun putInt(value: Int, key: String) = putInt2(value, key)
    /**
     * Both argument orders end in putInt2(value, key); Kotlin picks the overload by the types of
     * the two arguments.
     */
    @JvmStatic fun putInt(key: String, value: Int) = putInt2(value, key)
    /** The same with the key first, as the settings pages call it. */
    @JvmStatic fun putInt2(key: String, value: Int) = putInt2(value, key)
    @JvmStatic fun putStringSet(key: String, set: Set<String>) = putStringSet2(key, set)
    @JvmStatic fun saveStringSet(key: String, set: Set<String>) = putStringSet2(key, set)
    @JvmStatic fun remove(key: String) = remove2(key)
    /**
     * A key that was never set reads as false.
     */
    @JvmStatic fun isFlagSet(key: String): Boolean = getBoolean2(key, false)
    @JvmStatic fun markShown(key: String) = setFlag(key)
    @JvmStatic fun setHintShown(key: String) = setFlag(key)
    @JvmStatic fun markHintShown(key: String) = setFlag(key)
    /**
     * With the default null map, trackEvent sends a plain event.
     */
    @JvmStatic fun logEvent(name: String, map: Map<String, String>? = null) = trackEvent(name, map)

    // Versions: the installed one, and the last one that started the launcher.
    @JvmStatic fun versionName(): String = versionName
    @JvmStatic fun getVersionName(): String = versionName
    @JvmStatic fun getAppVersion(): String = versionName
    @JvmStatic fun getCurrentVersion(): String = versionName
    /**
     * Goes through putString2, so an empty version removes lastVersion instead of storing it.
     */
    @JvmStatic fun saveLastVersion(version: String) = putString2("lastVersion", version)

    // Files.
    @JvmStatic fun getAppDataFile(): File = appDataFile
    @JvmStatic fun getAppDataPath(): String = appDataPath
    @JvmStatic fun appDataPath(): String = appDataPath
    @JvmStatic val profilePath: String get() = appDataPath
    @JvmStatic fun getFileProviderAuthority(): String = fileProviderAuthority
    @JvmStatic fun getPackageName2(): String = packageName2
    /** The path of a file under the app's data folder relative to it, else its absolute path. */
    @JvmStatic fun relativePath(file: File): String = file.absolutePath.removePrefix(appDataPath + "/")
    @JvmStatic fun loadIconBitmap(): Bitmap = loadAppIcon()

    // The decoded home wallpaper (App decodes it at start).
    @JvmStatic var wallpaperBitmap: Bitmap?
        get() = iconBitmap
        set(value) { iconBitmap = value }
    @JvmStatic fun setCachedWallpaper(bitmap: Bitmap?) { iconBitmap = bitmap }
    @JvmStatic fun setWallpaperPath(bitmap: Bitmap?) { iconBitmap = bitmap }

    // The main thread.
    @JvmStatic fun mainHandler(): Handler = mainHandler
    /**
     * Created on first use and bound to the main looper, so it can be built from any thread.
     */
    @JvmStatic @get:JvmName("mainHandlerValue") val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /** Runs [block] on the main thread: at once when called there, else posted. */
    @JvmStatic fun runOnUiThread(block: Context.() -> Unit) {
        // Comparing loopers tells the main thread apart. There, block runs before this call
        // returns; elsewhere it runs later, after the messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) appContext.block() else mainHandler.post { appContext.block() }
    }
    /**
     * Java sees this as runOnUiThread with a no-argument lambda, which is adapted to the
     * Context-receiver form above.
     */
    @JvmStatic @JvmName("runOnUiThread") fun runOnUiThreadJava(block: () -> Unit) = runOnUiThread { block() }
    @JvmStatic fun runOnMainThread(block: Context.() -> Unit) = runOnUiThread(block)
    @JvmStatic fun execute(block: Context.() -> Unit) = runOnUiThread(block)
    /**
     * Always posts, even from the main thread, so block runs only after the current message
     * finishes, unlike runOnUiThread.
     */
    @JvmStatic fun postToMain(block: () -> Unit) { mainHandler.post { block() } }
}

// The same app-wide state for Kotlin callers that name it without AppUtils.
@get:JvmName("appContextValue") val appContext: Context get() = AppUtils.appContext
/**
 * The appContext val above is renamed on the JVM because this function compiles to the same
 * getAppContext signature; defaultPrefs and defaultRealm below are renamed for the same reason.
 */
fun getAppContext(): Context = AppUtils.appContext
@get:JvmName("defaultPrefsValue") val defaultPrefs: SharedPreferences get() = AppUtils.defaultPrefs
fun getDefaultPrefs(): SharedPreferences = AppUtils.defaultPrefs
val prefs: SharedPreferences get() = AppUtils.defaultPrefs
@get:JvmName("defaultRealmValue") val defaultRealm: io.realm.Realm get() = AppUtils.defaultRealm
fun getDefaultRealm(): io.realm.Realm = AppUtils.defaultRealm
val appEventBus: EventBus get() = AppUtils.appEventBus
val mainActivity: BrowserActivity? get() = AppUtils.mainActivity
val darkMode: Boolean get() = AppUtils.darkMode
/** The engine has called back (App.initServices): calls into it may be made; as nativeReady. */
val debug: Boolean get() = AppUtils.appStarted
/** The home page's link directory is the China build's, as is its switch in the home page settings. */
val featureEnabled: Boolean get() = AppUtils.isChinaBuild
/**
 * Reads appStarted, the same flag as debug and AppUtils.nativeReady.
 */
val appReady: Boolean get() = AppUtils.appStarted
val appDataPath: String get() = AppUtils.appDataPath
val appDataFile: File get() = AppUtils.appDataFile
val showPrivacyAgreement: Boolean get() = AppUtils.isPrivacyAgreementRequired()
fun getPackageName2(): String = AppUtils.getPackageName2()
fun getVersionName(): String = AppUtils.versionName
fun getStringRes(resId: Int): String = AppUtils.appContext.getString(resId)
fun getString2(key: String, defaultValue: String): String = AppUtils.getString2(key, defaultValue)
fun getInt2(key: String, defaultValue: Int): Int = AppUtils.getInt2(key, defaultValue)
fun getBoolean2(key: String, defaultValue: Boolean): Boolean = AppUtils.getBoolean2(key, defaultValue)
/**
 * Renamed for the JVM because, as an extension, it would compile to getBoolean2(String, boolean),
 * the same signature as the function above. It lets a key be read as "key".getBoolean2(false).
 */
@JvmName("getBoolean2Of") fun String.getBoolean2(default: Boolean): Boolean = AppUtils.getBoolean2(this, default)
fun putString(key: String, value: String?) = AppUtils.putString2(key, value)
fun putString2(key: String, value: String?) = AppUtils.putString2(key, value)
fun putBoolean(key: String, value: Boolean) = AppUtils.putBoolean2(key, value)
fun putBoolean2(key: String, value: Boolean) = AppUtils.putBoolean2(key, value)
fun putBooleanPref(key: String, value: Boolean) = AppUtils.putBoolean2(key, value)
fun putInt2(value: Int, key: String) = AppUtils.putInt2(value, key)
/** Runs [block] on the main thread after what is already queued there (a fragment commit, say). */
fun runOnMainThread(block: Context.() -> Unit) = AppUtils.postToMain { AppUtils.appContext.block() }
fun isTablet(configuration: Configuration): Boolean = AppUtils.isTablet(configuration)
fun setScreenMode(tablet: Boolean) = AppUtils.applyScreenMode(tablet)
fun localizedString(resId: Int): String = AppUtils.appContext.getString(resId)
fun readFileText(path: String): String? = UrlUtils.readFileText(path)
@JvmName("intDpToPx") fun Int.dpToPx(): Int = Dimens.dpToPx(this)
/** The space under a settings list's last row. */
val listBottomPadding: Int get() = Dimens.SIZE_20DP
