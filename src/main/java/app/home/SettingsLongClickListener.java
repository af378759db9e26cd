/*
 * Long-press handler on the home sites adapter that opens the settings screen through the main
 * activity, after first setting a static redirect flag on the settings activity.
 */
package app.home;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;
import alook.browser.settings.BrowserSettingActivity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsLongClickListener implements View.OnLongClickListener {
    public final HomeSitesAdapter outer;

    public SettingsLongClickListener(HomeSitesAdapter homeSitesAdapter) {
        this.outer = homeSitesAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intrinsics.checkNotNullParameter(this.outer, "this$0");
        // The flag is set before the activity check, so it stays set even when no main activity
        // exists.
        BrowserSettingActivity.isBrowseSettingsRedirected = true;
        BrowserActivity mainActivity = AppUtils.mainActivity;
        if (mainActivity != null) {
            mainActivity.openSettings();
        }
        return true;
    }
}
