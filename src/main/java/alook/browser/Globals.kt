package alook.browser

import android.content.SharedPreferences
import io.realm.Realm

/** The main screen, the preferences and the database under the name the translation classes use. */
object Globals {
    val mainActivity: BrowserActivity? get() = AppUtils.mainActivity
    fun preferences(): SharedPreferences = AppUtils.prefs()
    fun getDefaultRealm(): Realm = AppUtils.getDefaultRealm()
}
