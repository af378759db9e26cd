package alook.browser

import android.content.SharedPreferences
import io.realm.Realm

/** The app's preferences and database under the name some listeners use; they are AppUtils'. */
object AppGlobals {
    @JvmStatic fun prefs(): SharedPreferences = AppUtils.getPreferences()
    @JvmStatic fun putBoolean(key: String, value: Boolean) = AppUtils.putBoolean2(key, value)
    @JvmStatic fun realm(): Realm = AppUtils.getDefaultRealm()
    @JvmStatic fun eventBus() = AppUtils.eventBus()
}
