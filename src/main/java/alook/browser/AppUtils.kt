package alook.browser

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.umeng.analytics.MobclickAgent
import events.AppEventBus
import app.settings.actions.BrowserPrefs
import alook.browser.theme.WindowHelper
import java.io.File
import kotlin.math.pow
import io.realm.Realm
import org.jetbrains.anko.runOnUiThread

object AppUtils {
    lateinit var appContext: Context
    lateinit var appEventBus: AppEventBus
    var baseUrl = ""
    var cacheKey = ""
    var channel = ""
    var darkMode = false
    var debugMode = false
    lateinit var defaultPrefs: SharedPreferences
    lateinit var defaultRealm: Realm
    var deviceId = ""
    var flagEnabled = false
    var helpEnabled = false
    var iconBitmap: Bitmap? = null
    /**
     * Package name plus ".fileprovider"; for example, package "a.b" gives "a.b.fileprovider".
     */
    val fileProviderAuthority: String
        get() = this.packageName2 + ".fileprovider"
    var appInitialized = false
    val appDataPath: String
        get() = this.appDataFile.path
    val appDataFile: File
        get() = this.appContext.getDir("data", Context.MODE_PRIVATE)
    private val packageName2: String
        get() = this.appContext.packageName
    var appVersionCache = ""

    /**
     * A forced phone layout always wins. Otherwise sw600dp or wider counts as a tablet, and the
     * screen size class decides the rest.
     */
    fun isTablet(configuration: Configuration): Boolean {
        if (BrowserPrefs.forcePhoneLayout) {
            return false
        }
        // screenLayout and 15 is the size mask: 3 means large and 4 means xlarge.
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
                // On large screens a device is a tablet when: the diagonal is 8 inches or more; or
                // it is 7 to 8 inches with a short/long side ratio above 0.8; or there is no phone
                // radio (type 0). Example: 1200x1920 at 7.5 inches gives a ratio of 0.625, so it
                // is not a tablet.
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
        // A null or empty map uses the plain event call without attributes.
        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(appContext, name)
        } else {
            MobclickAgent.onEventObject(appContext, name, map)
        }
    }

    fun getString2(key: String, defaultValue: String): String {
        val string = defaultPrefs.getString(key, defaultValue)
        // The default is non-null, so a missing key returns the default.
        return string!!
    }

    fun getBoolean2(s: String, z: Boolean): Boolean {
        val boolean1 = defaultPrefs.getBoolean(s, z)
        return boolean1
    }

    fun getInt2(key: String, i: Int): Int {
        val int = defaultPrefs.getInt(key, i)
        return int
    }

    fun putBoolean2(s: String, z: Boolean) {
        defaultPrefs.edit().putBoolean(s, z).apply()
    }

    fun putString2(s: String, s1: String?) {
        // Null or empty values remove the key instead of being stored.
        if (s1 == null || s1.isEmpty()) {
            remove2(s)
        } else {
            defaultPrefs.edit().putString(s, s1).apply()
        }
    }

    /**
     * The argument order is value then key, unlike the other setters.
     */
    fun putInt2(i: Int, key: String) {
        defaultPrefs.edit().putInt(key, i).apply()
    }

    fun putStringSet2(s: String, set: Set<String>) {
        defaultPrefs.edit().remove(s).apply()
        defaultPrefs.edit().putStringSet(s, set).apply()
    }

    fun remove2(key: String) {
        defaultPrefs.edit().remove(key).apply()
    }

    fun withAppContext(action: (Context) -> Unit) {
        this.appContext.runOnUiThread(action)
    }

    var mainActivity: BrowserActivity? = null

    fun setFlag(s: String) {
        putBoolean2(s, true)
    }

    var requestCode = 52888

    val versionName: String
        get() {
            // Falls back to "1.0" when the package info lookup throws.
            return try {
                this.appContext.packageManager.getPackageInfo(this.packageName2, 0).versionName
            } catch (e: Exception) {
                "1.0"
            }
        }

    fun loadAppIcon(): Bitmap {
        // use closes the asset stream after decoding.
        return this.appContext.assets.open("icons/alook.png").use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Order matters: searchAtBottomDefault and statusFlagEnabled must be set before the sizes
     * below read them.
     */
    fun applyScreenMode(enabled: Boolean) {
        darkMode = enabled

        BrowserPrefs.searchAtBottomDefault = if (darkMode) false else BrowserPrefs.isNewLayoutEnabled

        val enabledFlag: Boolean
        if (!darkMode) {
            // Display height in dp must exceed 736; for example, 2400px at density 3 is 800dp, so
            // the flag is enabled.
            enabledFlag = WindowHelper.getWindowManager(appContext).defaultDisplay.height / Dimens.getDensity() > 736.0f
        } else {
            enabledFlag = true
        }
        Dimens.statusFlagEnabled = enabledFlag

        val size = when {
            darkMode -> Dimens.SIZE_51DP
            Dimens.statusFlagEnabled -> Dimens.SIZE_48DP
            else -> Dimens.SIZE_44DP
        }
        Dimens.mainSizeOffset = size
        // 82 percent of the main size; for example, 100px gives 82.
        Dimens.lastSizeSample = (Dimens.mainSizeOffset * 0.82).toInt()
        Dimens.densityScale = Dimens.mainSizeOffset

        Dimens.toolbarSize = if (BrowserPrefs.searchAtBottomDefault) Dimens.SIZE_57DP else Dimens.SIZE_51DP
        Dimens.tabSize = Dimens.dpToPx(if (darkMode) 39 else 36)
        Dimens.menuSize = Dimens.dpToPx(if (BrowserPrefs.searchAtBottomDefault) 41 else 57)
    }
}
