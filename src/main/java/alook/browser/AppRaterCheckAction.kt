/*
 * Runs on an Anko async context to count app uses for each installed version and to decide whether
 * the rating prompt is due. A version change resets the counters. Otherwise the first-use date is
 * filled in once and the use count goes up by one. The prompt needs at least three days since
 * first use, eight or more uses, no prompt in the last 90 days and no rating of this version, and
 * it is posted to the UI thread.
 */
package alook.browser

import org.jetbrains.anko.AnkoAsyncContext
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import alook.browser.theme.AppRaterPrompt

class AppRaterCheckAction(private val activity: BrowserActivity) : Lambda<Unit>(1), (AnkoAsyncContext<*>) -> Unit {

    override fun invoke(asyncScope: AnkoAsyncContext<*>) {
        val packageInfo = AppUtils.getAppContext().packageManager.getPackageInfo(AppUtils
            .getAppContext().packageName, 0)
        val packageVersion = packageInfo.versionName
        val prefs = AppUtils.getDefaultPrefs()
        val lastPromptedVersion = AppUtils.getString2("AppRaterCurrentVersion", "")
        // True only when a version was stored before and it differs from the installed one; an
        // empty stored value means a first run, not an upgrade.
        val promptSent = lastPromptedVersion.isNotEmpty() && lastPromptedVersion != packageVersion
        if (promptSent) {
            val currentTime = System.currentTimeMillis()
            prefs.edit().putString("AppRaterCurrentVersion", packageVersion).putLong("AppRaterFirstUseDate",
                currentTime).putInt("AppRaterUseCount", 1).putBoolean("AppRaterRatedCurrentVersion",
                false).apply()
        } else {
            if (prefs.getLong("AppRaterFirstUseDate", 0L) == 0L) {
                val currentTime = System.currentTimeMillis()
                prefs.edit().putLong("AppRaterFirstUseDate", currentTime).apply()
            }

            if (lastPromptedVersion.isEmpty()) {
                AppUtils.putString2("AppRaterCurrentVersion", packageVersion)
            }
            val useCount = AppUtils.getInt2("AppRaterUseCount", 0)
            AppUtils.putInt2(useCount + 1, "AppRaterUseCount")
        }

        val firstUseTime = prefs.getLong("AppRaterFirstUseDate", 0L)
        val currentTimePassed = System.currentTimeMillis()
        val firstUseDuration = currentTimePassed - firstUseTime

        // Example: a first use four days ago with a count of 8 passes, but three days with a count
        // of 7 fails.
        val showRatingPrompt = firstUseTime != 0L && firstUseDuration >= TimeUnit.DAYS.toMillis(3) && AppUtils.
        getInt2("AppRaterUseCount", 0) >= 8
        val showRatingPrompt2 = if (showRatingPrompt) {
            val ratedVersion = prefs.getLong("AppRaterLastPromptDate", 0L)
            if (ratedVersion > 0L && System.currentTimeMillis() - ratedVersion < TimeUnit.DAYS.toMillis(90)) {
                false
            } else {
                true
            }
        } else {
            false
        }

        val ratedCurrentVersion = prefs.getBoolean("AppRaterRatedCurrentVersion", false)
        val shouldShowRatingDialog = showRatingPrompt2 && !ratedCurrentVersion
        if (shouldShowRatingDialog) {
            val currentTimeMillis = System.currentTimeMillis()
            // Stamping the prompt date before the dialog is shown starts the 90-day quiet period
            // even if the user dismisses it.
            prefs.edit().putLong("AppRaterLastPromptDate", currentTimeMillis).apply()
            activity.runOnUiThread(AppRaterPrompt(activity))
        }
    }

}
