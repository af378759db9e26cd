/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

import android.os.LocaleList;

public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String getDefaultLocaleString() {
        return java.util.Locale.getDefault().toLanguageTag();
    }

    public static String getDefaultLocaleListString() {
        return LocaleList.getDefault().toLanguageTags();
    }
}
