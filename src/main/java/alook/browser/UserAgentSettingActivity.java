/*
 * Lets the user pick a mobile and a desktop user agent from preset lists or type custom strings,
 * and switch whether new tabs open in desktop mode. Each name list is one entry longer than its
 * agent list, and its last name, Custom, has no preset string: picking it stores the text kept
 * under a separate custom preference key. buildSettingItems rebuilds the whole settings list from
 * the stored values. Every selection writes UserAgentPrefs, refreshes tab metadata and rebuilds,
 * so a custom edit row is present only while Custom is the resolved name. The Save button copies
 * edited custom text into both the active and the custom preference, then closes the screen.
 */
package alook.browser;

import android.view.View;

import app.ui.util.Dimens;
import common.Prefs;
import common.UserAgentPrefs;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import settings.BaseSettingActivity;
import settings.EditItem;
import settings.SelectItem;
import settings.SettingFragment;
import settings.SwitchItem;

import app.webview.TabManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UserAgentSettingActivity extends BaseSettingActivity {
    /**
     * Display names for the mobile picker, eight entries. Position i pairs with mobileAgents at i,
     * and the last position, Custom, lies past the end of mobileAgents.
     */
    public List<String> mobileAgentNames = CollectionsKt.listOf(Dimens.getString(R.string.default_str), "iPhone Safari",
            "iPad Safari", "Windows Phone", Dimens.getString(R.string.symbian),
            Dimens.getString(R.string.blackbeery), Dimens.getString(R.string.android_emulator),
            Dimens.getString(R.string.custom));
    /**
     * Position 0 is null, so choosing the first name passes null to UserAgentPrefs. The index
     * lookup can never match this entry, because only a non-empty stored value reaches the scan.
     */
    public List<String> mobileAgents = CollectionsKt.listOf(null, "Mozilla/5.0 (iPhone; CPU " +
                    "iPhone OS 18_2_1 like Mac OS X) AppleWebKit/537.36  (KHTML, like Gecko) Version/18.2 Mobile/15E148 " +
                    "Safari/537.36",
            "Mozilla/5.0 (iPad; CPU OS 18_2_1 like Mac OS X) AppleWebKit/537.36  " +
                    "(KHTML, like Gecko) Version/18.2 Mobile/13B14 Safari/537.36",
            "Mozilla/5.0 (compatible; MSIE 10.0; Windows Phone 8.0; Trident/6.0; IEMobile/10.0; ARM; Touch; NOKIA; Lumia 920)",
            "NokiaN97/21.1.107 (SymbianOS/9.4; Series60/5.0 Mozilla/5.0; Profile/MIDP-2.1 Configuration/CLDC-1.1) AppleWebkit/525 (KHTML, like Gecko) BrowserNG/7.1.4",
            "Mozilla/5.0 (BlackBerry; U; BlackBerry 9930; en-GB) AppleWebKit/534.11+ (KHTML, like Gecko) Version/7.1.0.163 Mobile Safari/534.11+",
            "Dalvik/2.1.0 (Linux; U; Android 6.0; NEM-AL10 Build/HONORNEM-AL10) iPhone/8.0");
    /**
     * Eight names against seven desktopAgents entries. As on the mobile side, the final Custom
     * name has no preset string.
     */
    public List<String> desktopAgentNames = CollectionsKt.listOf("Linux Chrome",
            "Mac Chrome", "Win Chrome", "Mac Safari", "Firefox", "IE 6",
            "IE 11", Dimens.getString(R.string.custom));
    /**
     * Entry 0 is null and pairs with the first name, so selecting that name stores null rather
     * than a preset string.
     */
    public List<String> desktopAgents = CollectionsKt.listOf(null, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36  " +
                    "(KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36  (KHTML, like Gecko) Version/18.2 " +
                    "Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 " +
                    "Firefox/109.0",
            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)",
            "Mozilla/5.0 (Windows NT 6.3; Win64, x64; Trident/7.0; rv:11.0) " +
                    "like Gecko");

    /**
     * Maps the stored desktop agent back to a list position. A null or empty stored value gives 0.
     * A value that no desktopAgents entry matches under Intrinsics.areEqual gives the last index, which is
     * Custom.
     */
    public final int getDesktopAgentIndex() {
        CharSequence agent = UserAgentPrefs.getDesktopUserAgent();
        if (agent == null || agent.length() == 0) {
            return 0;
        }
        // The null at position 0 is never matched, since empty values returned above, so a match
        // returns a position from 1 to 6.
        for (int index = 0, size = desktopAgents.size(); index < size; index++) {
            if (Intrinsics.areEqual(desktopAgents.get(index), agent)) {
                return index;
            }
        }
        return desktopAgentNames.size() - 1;
    }

    public final String getDesktopAgentName() {
        return desktopAgentNames.get(getDesktopAgentIndex());
    }

    /**
     * Works like getDesktopAgentIndex over the mobile lists. A null or empty stored value gives 0,
     * an exact match gives its position, and anything else gives 7, the Custom slot.
     */
    public final int getMobileAgentIndex() {
        CharSequence agent = UserAgentPrefs.getMobileUserAgent();
        if (agent == null || agent.length() == 0) {
            return 0;
        }
        for (int index = 0, size = mobileAgents.size(); index < size; index++) {
            if (Intrinsics.areEqual(mobileAgents.get(index), agent)) {
                return index;
            }
        }
        return mobileAgentNames.size() - 1;
    }

    public final String getMobileAgentName() {
        return mobileAgentNames.get(getMobileAgentIndex());
    }

    /**
     * The fallback differs from every desktopAgents entry and is used until a custom desktop
     * agent has been saved.
     */
    public final String loadDesktopCustomUserAgent() {
        return Prefs.getString(
                "desktopCustomUserAgent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36"
        );
    }

    /**
     * Returns the saved custom mobile string. Until one has been saved it falls back to
     * UserAgentPrefs' default mobile agent.
     */
    public final String loadMobileCustomUserAgent() {
        return Prefs.getString("mobileCustomUserAgent", UserAgentPrefs.getDefaultMobileUserAgent());
    }

    /**
     * Writes only the custom slot. The active agent is set separately through UserAgentPrefs, as
     * saveUserAgents does with both calls.
     */
    public final void saveDesktopCustomUserAgent(String value) {
        Prefs.putString("desktopCustomUserAgent", value);
    }

    public final void saveMobileCustomUserAgent(String value) {
        Prefs.putString("mobileCustomUserAgent", value);
    }

    /**
     * Rebuilds every row from stored preferences. clearItems runs first, so repeated calls from
     * the selection listeners replace the rows rather than append to them.
     */
    public final void buildSettingItems(final SettingFragment fragment, boolean updateAdapter) {
        fragment.clearItems();
        SettingFragment.addSection$default(fragment, null, 1, null);
        SettingFragment.addSpacer$default(fragment, null, 1, null);
        final class MobileAgentSelectListener extends Lambda implements Function1 {
            MobileAgentSelectListener() {
                super(1);
            }

            public void onSelected(Object data) {
                Intrinsics.checkNotNullParameter(data, "it");
                // Worked case: tapping Custom gives index 7, equal to 8 - 1, so the saved custom
                // mobile string is stored. Tapping iPad Safari gives index 2 and stores
                // mobileAgents at 2.
                int index = CollectionsKt.indexOf(getMobileAgentNames(UserAgentSettingActivity.this), data);
                UserAgentPrefs.setMobileUserAgent(index == getMobileAgentNames(UserAgentSettingActivity.this).size() - 1
                    ? getMobileCustomUserAgent(UserAgentSettingActivity.this)
                    : (String) getMobileAgents(UserAgentSettingActivity.this).get(index));
                // Tabs are told to update as soon as a choice is made, without waiting for Save.
                TabManager.INSTANCE.updateTabMetadata();
                // Rebuilding with updateAdapter true makes the custom edit row appear or vanish to
                // match the new choice.
                rebuildItems(UserAgentSettingActivity.this, fragment, true);
            }

            @Override
            public Object invoke(Object p1) {
                this.onSelected(p1);
                return Unit.INSTANCE;
            }
        }

        fragment.addItem(new SelectItem(
                R.string.mobile_user_agent,
                getMobileAgentName(), CollectionsKt.toList(mobileAgentNames), null, false,
                new MobileAgentSelectListener(),
                24, null
        ));
        // The Save button reads this holder later. Its element stays null unless the custom row is
        // built, and that null is how saveUserAgents knows to skip the mobile side.
        final Ref.ObjectRef mobileEditItem = new Ref.ObjectRef<>();
        // The row appears only when the stored agent resolves to Custom. A custom string equal to
        // a preset resolves to that preset's name instead, so no edit row is shown for it.
        if (Intrinsics.areEqual(getMobileAgentName(), Dimens.getString(R.string.custom))) {
            EditItem customItem = new EditItem(R.string.custom_mobile_user_agent, UserAgentPrefs.getMobileUserAgent(),
                    R.string.mobile_user_agent);
            mobileEditItem.element = customItem;
            fragment.addItem(customItem);
        }

        SettingFragment.addSection$default(fragment, null, 1, null);
        SettingFragment.addSpacer$default(fragment, null, 1, null);
        fragment.addItem(new SelectItem(R.string.desktop_user_agent,
                getDesktopAgentName(), CollectionsKt.toList(desktopAgentNames), null, false,
                new UserAgentSettingActivity.DesktopAgentSelectListener(fragment), 24, null));
        final Ref.ObjectRef desktopEditItem = new Ref.ObjectRef<>();
        if (Intrinsics.areEqual(getDesktopAgentName(), Dimens.getString(R.string.custom))) {
            EditItem customItem = new EditItem(R.string.custom_desktop_user_agent, UserAgentPrefs.getDesktopUserAgent(),
                    R.string.desktop_user_agent);
            desktopEditItem.element = customItem;
            fragment.addItem(customItem);
        }

        // Each rebuild sets the click listener again, so Save always reads the holders from the
        // latest build and not from replaced rows.
        this.getRightActionButton().setText(R.string.save);
        this.getRightActionButton()
            .setOnClickListener(view -> saveUserAgents(mobileEditItem, this, desktopEditItem, view));
        SettingFragment.addSection$default(fragment, null, 1, null);
        SettingFragment.addSpacer$default(fragment, null, 1, null);
        fragment.addItem(new SwitchItem(
                R.string.open_new_tab_in_desktop,
                UserAgentPrefs.isOpenNewTabInDesktop(), null, false,
                OpenNewTabListener.INSTANCE, 12, null
        ));
        // createFragment passes false. The selection listeners pass true so the visible list
        // refreshes.
        if (updateAdapter) {
            fragment.updateAdapter();
        }
    }

    @Override
    public SettingFragment createFragment() {
        SettingFragment fragment = SettingFragment.Companion
                .newInstance(Dimens.getString(R.string.user_agent));
        buildSettingItems(fragment, false);
        return fragment;
    }

    /**
     * Save handler. For each side that has a custom edit row, the typed text becomes both the
     * active agent and the saved custom slot, and a non-String value is stored as null. Sides
     * without a row are left alone; then tabs are refreshed and the screen closes.
     */
    public static final void saveUserAgents(Ref.ObjectRef mobileEditItem, UserAgentSettingActivity self, Ref.ObjectRef desktopEditItem, View it) {
        Intrinsics.checkNotNullParameter(mobileEditItem, "$mobileEditItem");
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(desktopEditItem, "$desktopEditItem");
        EditItem item = ((EditItem) mobileEditItem.element);
        if (item != null) {
            Object value = item.getValue();
            String agent = value instanceof String ? (String) value : null;
            UserAgentPrefs.setMobileUserAgent(agent);
            self.saveMobileCustomUserAgent(agent);
        }

        item = (EditItem) desktopEditItem.element;
        if (item != null) {
            Object value = item.getValue();
            String agent = value instanceof String ? (String) value : null;
            UserAgentPrefs.setDesktopUserAgent(agent);
            self.saveDesktopCustomUserAgent(agent);
        }

        TabManager.INSTANCE.updateTabMetadata();
        self.finish();
    }

    // Accessors used by the selection listeners.
    public static final void rebuildItems(UserAgentSettingActivity activity, SettingFragment fragment, boolean updateAdapter) {
        activity.buildSettingItems(fragment, updateAdapter);
    }

    public static final List getDesktopAgentNames(UserAgentSettingActivity activity) {
        return activity.desktopAgentNames;
    }

    public static final List getDesktopAgents(UserAgentSettingActivity activity) {
        return activity.desktopAgents;
    }

    public static final List getMobileAgentNames(UserAgentSettingActivity activity) {
        return activity.mobileAgentNames;
    }

    public static final List getMobileAgents(UserAgentSettingActivity activity) {
        return activity.mobileAgents;
    }

    /**
     * Gives the saved custom desktop string, or its fallback, for use when Custom is picked.
     */
    public static final String getDesktopCustomUserAgent(UserAgentSettingActivity activity) {
        return activity.loadDesktopCustomUserAgent();
    }

    public static final String getMobileCustomUserAgent(UserAgentSettingActivity activity) {
        return activity.loadMobileCustomUserAgent();
    }

    /**
     * A single shared instance serves the open-in-desktop switch. It casts the toggle value to
     * Boolean and writes it straight to UserAgentPrefs.
     */
    private static final class OpenNewTabListener extends Lambda implements Function1 {
        public static final OpenNewTabListener INSTANCE = new OpenNewTabListener();

        OpenNewTabListener() {
            super(1);
        }

        public void onToggled(Object data) {
            Intrinsics.checkNotNullParameter(data, "it");
            UserAgentPrefs.setOpenNewTabInDesktop((Boolean) data);
        }

        @Override
        public Object invoke(Object p1) {
            this.onToggled(p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * An inner class, so it can reach the activity's lists. It keeps the fragment so it can
     * rebuild it after storing the pick.
     */
    private final class DesktopAgentSelectListener extends Lambda implements Function1 {
        private final SettingFragment fragment;

        DesktopAgentSelectListener(SettingFragment fragment) {
            super(1);
            this.fragment = fragment;
        }

        public void onSelected(Object data) {
            Intrinsics.checkNotNullParameter(data, "it");
            // Resolves the pick the same way as the mobile listener. The last name, index 7 of 8,
            // loads the custom desktop string; any other index takes desktopAgents at that index.
            int index = CollectionsKt.indexOf(getDesktopAgentNames(UserAgentSettingActivity.this), data);
            UserAgentPrefs.setDesktopUserAgent(index == getDesktopAgentNames(UserAgentSettingActivity.this).size() - 1
                ? getDesktopCustomUserAgent(UserAgentSettingActivity.this)
                : (String) getDesktopAgents(UserAgentSettingActivity.this).get(index));
            TabManager.INSTANCE.updateTabMetadata();
            rebuildItems(UserAgentSettingActivity.this, fragment, true);
        }

        @Override
        public Object invoke(Object p1) {
            this.onSelected(p1);
            return Unit.INSTANCE;
        }
    }
}
