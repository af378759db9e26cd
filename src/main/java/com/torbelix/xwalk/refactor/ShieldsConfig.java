/*
 * Keeps the ad-blocking, intrusive-ad hiding and no-image flags, the last filter update time and a
 * semicolon-separated list of subscribed language codes in preferences, and pushes that state to
 * native code through ShieldsConfigJni. The static getters read each value with a default, and the
 * flag setters write it and then call switchEnable on the shared instance so the native side gets
 * the combined state. Building the instance registers it with native Init before sending the first
 * switch state. initBlock hands the stored code string to the native blocker, and an optional
 * RewriteDelegate answers URL rewrite queries.
 */
package com.torbelix.xwalk.refactor;

import alook.browser.AppUtils;

/**
 * All settings are read from and written to AppUtils.getPrefs(). The shared instance is null until
 * initShieldsConfig runs, so the setters that call switchEnable need that to happen first.
 */
public class ShieldsConfig {
    /**
     * Set only by initShieldsConfig; getSharedShieldsConfig returns it as is, including null.
     */
    private static ShieldsConfig _ShieldsConfig;
    private static final String ADBLOCK_ENABLE = "adblock_enable";
    private static final String ELEMENT_HIDING_ENABLE = "isBlockIntrusiveAds"; // "Block intrusive ads"
    private static final String NOIMAGE_ENABLE = "noimage_enable";
    private static final String ADBLOCK_LAST_UPDATE = "adblock_last_update";
    private static final String ADBLOCK_IN_USE = "adblock_in_use";

    public static boolean getIsAdblockEnable() {
        return AppUtils.getPrefs().getBoolean(ADBLOCK_ENABLE, true);
    }

    public static void setIsAdblockEnable(boolean bEnable) {
        // The write comes before switchEnable because switchEnable reads the flags back from
        // preferences; apply updates the in-memory values at once, so the read sees the new value.
        AppUtils.getPrefs().edit().putBoolean(ADBLOCK_ENABLE, bEnable).apply();
        getSharedShieldsConfig().switchEnable();
    }

    public static boolean getIsElementHidingEnable() {
        return AppUtils.getPrefs().getBoolean(ELEMENT_HIDING_ENABLE, true);
    }

    public static void setIsElementHidingEnable(boolean bEnable) {
        AppUtils.getPrefs().edit().putBoolean(ELEMENT_HIDING_ENABLE, bEnable).apply();
        getSharedShieldsConfig().switchEnable();
    }

    public static boolean getIsNoImageEnable() {
        return AppUtils.getPrefs().getBoolean(NOIMAGE_ENABLE, false);
    }

    public static void setIsNoImageEnable(boolean bEnable) {
        AppUtils.getPrefs().edit().putBoolean(NOIMAGE_ENABLE, bEnable).apply();
        getSharedShieldsConfig().switchEnable();
    }

    public static boolean shouldUpdate() {
        long lSecLast = AppUtils.getPrefs().getLong(ADBLOCK_LAST_UPDATE, 0);
        long lSecNow = System.currentTimeMillis();
        // The threshold is 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. When no time
        // has been stored, the last time reads as 0, so this returns true.
        return lSecNow - lSecLast > 24 * 3600 * 1000;
    }

    public static long getLastUpdateTime() {
        return AppUtils.getPrefs().getLong(ADBLOCK_LAST_UPDATE, 0);
    }

    public static void setUpdateEnd() {
        AppUtils.getPrefs().edit().putLong(ADBLOCK_LAST_UPDATE, System.currentTimeMillis()).apply();
    }

    /**
     * An empty stored string splits into a one-element array holding "", so callers get at least
     * one entry.
     */
    public static String[] getSubscribeLanCodes() {
        return getSubscribeLanCodesStr().split(";");
    }

    public static String getSubscribeLanCodesStr() {
        return AppUtils.getPrefs().getString(ADBLOCK_IN_USE, "");
    }


    /**
     * Codes already present are ignored. For example, stored "en;de" plus "fr" gives "en;de;fr",
     * and an empty store plus "fr" gives "fr".
     */
    public static void subscribeLanCode(String langCode) {
        String[] codes = getSubscribeLanCodes();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(langCode))
                return;
        }

        String retstr = getSubscribeLanCodesStr();
        if (!retstr.isEmpty())
            langCode = retstr + ";" + langCode;
        AppUtils.getPrefs().edit().putString(ADBLOCK_IN_USE, langCode).apply();
    }

    /**
     * Rebuilds the list without langCode and skips empty entries. The separator depends on the
     * index in the original array, so removing the last code from "en;de" stores "en;", and a
     * later split drops the trailing empty part.
     */
    public static void unSubscribeLanCode(String langCode) {
        String[] codes = getSubscribeLanCodes();
        String retstr = "";

        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(langCode))
                continue;

            if (!codes[i].isEmpty()) {
                retstr += codes[i];
                if (i != codes.length - 1)
                    retstr += ";";
            }
        }
        AppUtils.getPrefs().edit().putString(ADBLOCK_IN_USE, retstr).apply();
    }


    public static ShieldsConfig getSharedShieldsConfig() {
        return _ShieldsConfig;
    }

    public RewriteDelegate rewriteDelegate;

    /**
     * Init runs before switchEnable so the native side holds this instance before it receives the
     * first flag state.
     */
    public ShieldsConfig() {
        ShieldsConfigJni.get().Init(this);
        this.switchEnable();
    }

    /**
     * Returns the delegate's answer, or null when no delegate is set.
     */
    private String shouldRewriteUrl(String url) {
        String bRet = null;
        if (rewriteDelegate != null)
            bRet = rewriteDelegate.shouldRewriteUrl(url);
        return bRet;
    }

    /**
     * Only the first call creates the instance; later calls keep it.
     */
    static public void initShieldsConfig() {
        if (_ShieldsConfig == null)
            _ShieldsConfig = new ShieldsConfig();
    }

    public void switchEnable() {
        // Ad blocking is reported as on only when both the adblock flag and the intrusive-ad
        // hiding flag are true. The no-image flag is passed separately.
        ShieldsConfigJni.get().SwitchEnable(getIsAdblockEnable() && getIsElementHidingEnable(), getIsNoImageEnable());
    }

    public void setAdblockIgnoreHosts(String host, String ignoreHosts) {
        ShieldsConfigJni.get().SetAdblockIgnoreHosts(host, ignoreHosts);
    }

    public void setCSPAllow(boolean enable) {
        ShieldsConfigJni.get().SetCSPAllow(enable);
    }

    /**
     * Passes the raw semicolon-separated string, which may be empty.
     */
    public void initBlock() {
        ShieldsConfigJni.get().InitBlocker(getSubscribeLanCodesStr());
    }

    public interface Natives {
        void SwitchEnable(boolean adEnable, boolean imageEnable);

        void Init(ShieldsConfig that);

        void InitBlocker(String langCodes);

        void SetAdblockIgnoreHosts(String host, String ignoreHosts);

        void SetCSPAllow(boolean enable);
    }

    public interface RewriteDelegate {
        String shouldRewriteUrl(String url);
    }
}
