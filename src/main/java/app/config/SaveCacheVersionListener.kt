/*
 * Dialog button action that saves the given version under the cacheUpdateVersion preference, as
 * the update dialog's do-not-show-again button uses it.
 */
package app.config

import alook.browser.AppUtils
import android.content.DialogInterface

class SaveCacheVersionListener(val cacheVersion: Float) : (DialogInterface) -> Unit {
    override operator fun invoke(dialog: DialogInterface) {
        AppUtils.getDefaultPrefs().edit().putFloat("cacheUpdateVersion", cacheVersion).apply()
    }
}
