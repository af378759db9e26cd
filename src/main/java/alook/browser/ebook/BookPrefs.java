/*
 * Reads and writes the e-book reader settings under fixed preference keys, returning a built-in
 * default when a key is absent. Enum settings are stored as integer codes and turned back into
 * constants with fromCode. Removing a key, as RestoreOkListener does, makes the matching getter
 * return its default again.
 */
package alook.browser.ebook;

import app.ui.util.AppSettings;

import kotlin.jvm.internal.Intrinsics;

public final class BookPrefs {
    /**
     * The default depends on the app's warm-background preference: Sheep (code 1) when it is set,
     * otherwise Light (code 0). A stored code with no matching constant makes fromCode throw.
     */
    public static BookBackground getBackground() {
        return BookBackground.Companion.fromCode(
                AppSettings.prefs().getInt("bookBackground", AppSettings.prefersWarmBackground() ? BookBackground.Sheep.getCode() : BookBackground.Light.getCode())
        );
    }

    public static boolean isBothNextPage() {
        return AppSettings.prefs().getBoolean("bookBothNextPage", false);
    }

    // 文尾留白
    public static boolean isBottomBlank() {
        return AppSettings.prefs().getBoolean("bookBottomBlank", true);
    }

    public static boolean isDisplayTime() {
        return AppSettings.prefs().getBoolean("bookDisplayTime", true);
    }

    /**
     * The default of 18 is one of the sizes offered in BookConfigActivity.
     */
    public static int getFontSize() {
        return AppSettings.prefs().getInt("bookFontSize", 18);
    }

    /**
     * The default of 18 is not among the line-space choices offered in BookConfigActivity, but the
     * row still shows it as the current value.
     */
    public static int getLineSpace() {
        return AppSettings.prefs().getInt("bookLineSpace", 18);
    }

    public static boolean isMediumFont() {
        return AppSettings.prefs().getBoolean("bookMediumFont", false);
    }

    public static boolean isTransitionAnimation() {
        return AppSettings.prefs().getBoolean("bookTransitionAnimation", false);
    }

    public static boolean isVolumePage() {
        return AppSettings.prefs().getBoolean("bookVolumePage", false);
    }

    /**
     * The default is None (code 0), which leaves text unchanged. The key "ebookAutoCovert" as
     * written here is the same one setAutoConvert writes and RestoreOkListener removes.
     */
    public static ChineseScript getAutoConvert() {
        return ChineseScript.Companion.fromCode(AppSettings.getInt("ebookAutoCovert", ChineseScript.None.getCode()));
    }

    public static void setAutoConvert(ChineseScript value) {
        Intrinsics.checkNotNullParameter(value, "value");
        AppSettings.putInt("ebookAutoCovert", value.getCode());
    }

    /**
     * apply writes to the in-memory preferences at once and to storage in the background.
     */
    public static void setBackground(final BookBackground value) {
        Intrinsics.checkNotNullParameter(value, "value");
        AppSettings.prefs().edit().putInt("bookBackground", value.getCode()).apply();
    }

    public static void setBothNextPage(final boolean value) {
        AppSettings.prefs().edit().putBoolean("bookBothNextPage", value).apply();
    }

    public static void setBottomBlank(final boolean value) {
        AppSettings.prefs().edit().putBoolean("bookBottomBlank", value).apply();
    }

    public static void setDisplayTime(final boolean value) {
        AppSettings.prefs().edit().putBoolean("bookDisplayTime", value).apply();
    }

    public static void setFontSize(final int value) {
        AppSettings.prefs().edit().putInt("bookFontSize", value).apply();
    }

    public static void setLineSpace(final int value) {
        AppSettings.prefs().edit().putInt("bookLineSpace", value).apply();
    }

    public static void setMediumFont(final boolean value) {
        AppSettings.prefs().edit().putBoolean("bookMediumFont", value).apply();
    }

    public static void setTransitionAnimation(final boolean value) {
        AppSettings.prefs().edit().putBoolean("bookTransitionAnimation", value).apply();
    }

    public static void setVolumePage(final boolean value) {
        AppSettings.putBoolean("bookVolumePage", value);
    }
}
