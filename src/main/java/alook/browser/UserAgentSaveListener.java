/*
 * Save handler for the user-agent settings screen. For each of the mobile and desktop edit items
 * that exists, it stores the item's value in UserAgentHolder and under two preference keys. It
 * then reloads the tabs and closes the screen. A missing item leaves that side's settings
 * untouched.
 */
package alook.browser;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.internal.Ref;
import app.settings.SettingsItem;
import tabs.TabManager;
import kotlin.jvm.internal.Intrinsics;

public final class UserAgentSaveListener implements View.OnClickListener {
    public final Ref.ObjectRef mobileEditItem;
    public final UserAgentSettingActivity activity;
    public final Ref.ObjectRef desktopEditItem;

    @Override
    public final void onClick(View view) {
        Ref.ObjectRef mobileEditItem = this.mobileEditItem;
        Activity activity = this.activity;
        Ref.ObjectRef desktopEditItem = this.desktopEditItem;
        Intrinsics.checkNotNullParameter(mobileEditItem, "$mobileEditItem");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(desktopEditItem, "$desktopEditItem");
        Object mobileItem = mobileEditItem.element;
        String s = null;
        if (mobileItem != null) {
            // A value that is not a String, null included, is stored as null, so both keys are
            // written with null. A String value "X" sets mobileUserAgent and both mobile keys to
            // "X".
            Object itemValue = ((SettingsItem) mobileItem).value;
            String s1;
            if (itemValue instanceof String) {
                s1 = (String) itemValue;
            } else {
                s1 = null;
            }
            UserAgentHolder.mobileUserAgent = s1;
            AppUtils.putString("mobileUserAgent", s1);
            AppUtils.putString("mobileCustomUserAgent", s1);
        }
        // s starts as null and is set only for a String value, so the desktop side follows the
        // same rule as the mobile side.
        Object desktopItem = desktopEditItem.element;
        if (desktopItem != null) {
            Object itemValue = ((SettingsItem) desktopItem).value;
            if (itemValue instanceof String) {
                s = (String) itemValue;
            }
            UserAgentHolder.desktopUserAgent = s;
            AppUtils.putString("desktopUserAgent", s);
            AppUtils.putString("desktopCustomUserAgent", s);
        }
        TabManager tabManager = TabManager.INSTANCE;
        // The tabs are reloaded only after both sides are stored, and the screen closes last.
        TabManager.reloadTabs();
        activity.finish();
    }

    public UserAgentSaveListener(Ref.ObjectRef mobileEditItem, UserAgentSettingActivity activity, Ref.ObjectRef desktopEditItem) {
        this.mobileEditItem = mobileEditItem;
        this.activity = activity;
        this.desktopEditItem = desktopEditItem;
    }
}
