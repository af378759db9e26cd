/*
 * Checks a remote key-value config for an app update or a notice, choosing Chinese or other keys
 * by locale. It does nothing when BrowserTour.showTour() returns true. Versions are compared as
 * floats, and a newer one is stored in ConfigLoader. ConfigLoader.showUpdateDialog runs when that
 * version is also newer than the cached cacheUpdateVersion, or when the current version is below
 * AUnderVersion, which marks the dialog as forced. Only when no dialog is shown can a notice
 * appear, through showTextDialog with a NoticeAlertBuilder.
 */
package app.config

import alook.browser.AppUtils
import alook.browser.BrowserTour
import alook.browser.R
import app.ui.showTextDialog

internal class UpdateChecker(private val config: Map<String, String>) : () -> Unit {
    override fun invoke() {
        if (BrowserTour.showTour()) return

        val configMap = config
        val currentVersion = AppUtils.getVersionName().toFloat()
        val updateVersionText = configMap["AVersion"] ?: "0"
        val updateVersion = updateVersionText.toFloat()
        val updateUrl = configMap[if (AppUtils.isChineseLocale) "AUpdateURL" else "AUpdateURLEN"] ?: ""
        val forcedUpdateVersion = (configMap["AUnderVersion"] ?: "0").toFloat()
        val updateHint = configMap[if (AppUtils.isChineseLocale) "AUpdateHint" else "AUpdateHintEN"] ?: ""
        val cachedUpdateVersion = AppUtils.getDefaultPrefs().getFloat("cacheUpdateVersion", 0f)
        // Margin 0.01: with current 3.1, config 3.2 counts as newer but 3.105 does not.
        if (updateVersion > currentVersion + 0.01) {
            ConfigLoader.updateVersion = updateVersion
            ConfigLoader.cachedVersion = updateUrl
        }
        // A newer version is reminded of only while it is newer than the cached one
        val shouldRemindUpdate = updateVersion > currentVersion + 0.01 && cachedUpdateVersion + 0.01 < updateVersion

        if (shouldRemindUpdate || forcedUpdateVersion > currentVersion) {
            ConfigLoader.showUpdateDialog(
                AppUtils.mainActivity,
                updateVersion,
                updateUrl,
                if (updateHint.isEmpty()) AppUtils.getAppContext().getString(R.string.new_version_release_hint, updateVersionText) else updateHint,
                forcedUpdateVersion > currentVersion
            )
            return
        }

        val noticeTitle = configMap[if (AppUtils.isChineseLocale) "ANoticeTitle" else "ANoticeTitleEN"] ?: ""
        val noticeText = configMap[if (AppUtils.isChineseLocale) "ANotice" else "ANoticeEN"] ?: ""
        val noticeUrl = configMap[if (AppUtils.isChineseLocale) "ANoticeUrl" else "ANoticeUrlEN"] ?: ""
        val allowReminder = configMap["ANoticeRemindOnce"] == "1"

        // No notice when the title is empty or matches the stored lastNoticeTitle.
        if (noticeTitle == AppUtils.getString2("lastNoticeTitle", "") || !noticeTitle.isNotEmpty()) return

        val activity = AppUtils.mainActivity ?: return
        showTextDialog(activity, noticeText, noticeTitle, NoticeAlertBuilder(noticeUrl, noticeTitle, allowReminder))
    }
}
