package app.settings.actions

import app.settings.SettingsActivity

/**
 * Delegates the back-press callback to [SettingsActivity.onBackPressed].
 */
class BackPressAction(val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        // Routes a plain function callback into the activity's normal back handling.
        activity.onBackPressed()
    }
}
