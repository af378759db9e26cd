/*
 * Fills an Anko alert builder: OK only dismisses, the negative button opens system settings, and a
 * web-search help button is added only under a Chinese locale.
 */
package alook.browser.settings

import alook.browser.AppUtils
import alook.browser.R
import org.jetbrains.anko.AlertBuilder

/** Builds the "go to system settings" dialog. */
class SystemSettingsAlert(val activity: BrowserSettingActivity) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogClick4)
        builder.negativeButton(R.string.go_setting, OpenSystemSettings(activity))
        if (AppUtils.isChineseLocale) {
            builder.neutralPressed(R.string.help, OpenHelpAction(activity))
        }
    }
}
