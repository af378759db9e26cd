/*
 * Converts text between simplified and traditional Chinese characters for the reader, one
 * character at a time. Each constant has an integer code that BookPrefs stores. convert picks a
 * mapping table by constant, loads it from an asset file on first use, and keeps it in a static
 * field for later calls. The Companion maps codes back to constants and supplies picker labels in
 * code order.
 */
package alook.browser.ebook;

import app.ui.util.AppSettings;
import app.ui.util.AssetUtils;
import app.ui.util.ResourceUtils;

import alook.browser.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/** 简繁体 */
public enum ChineseScript {
    None(0),
    Simplified(1),
    Traditional(2);

    /**
     * Cached tables, null until the first conversion in that direction. Each is loaded once and
     * then reused for every later call.
     */
    public static Map<Character, Character> toTraditionalMap = null;
    public static Map<Character, Character> toSimplifiedMap = null;

    public static final Companion Companion = new Companion(null);
    private ChineseScript(final int value) {
        this.code = value;
    }

    public static final ChineseScript[] all() {
        return new ChineseScript[]{None, Simplified, Traditional};
    }

    public int code;

    /**
     * Characters that have a table entry are replaced and all others are copied; for example, with
     * a table mapping A to a, "xAy" becomes "xay". Each UTF-16 char is looked up on its own.
     */
    public final String convertWith(final String text, final Map<Character, Character> map) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (map.get(c) != null) {
                char c1 = map.get(c);
                sb.append(c1);
            }
            else {
                sb.append(c);
            }
        }
        String s = sb.toString();
        Intrinsics.checkNotNullExpressionValue(s, "builder.toString()");
        return s;
    }

    public final int getCode() {
        return code;
    }

    public final String convert(final String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // For None, or outside a Chinese locale, the input string itself is returned and no copy
        // is built.
        if (!AppSettings.isChineseLocale() || this == None) {
            return text;
        }
        else if (this == Simplified) {
            // Simplified output uses the t2s table, loaded with the flag set to false.
            if (ChineseScript.toSimplifiedMap == null) {
                ChineseScript.toSimplifiedMap = Companion.loadConversionMap(false);
            }
            final Map<Character, Character> map = toSimplifiedMap;
            Intrinsics.checkNotNull(map);
            return convertWith(text, map);
        }
        else { // Traditional
            // Traditional output uses the s2t table, loaded with the flag set to true.
            if (ChineseScript.toTraditionalMap == null) {
                ChineseScript.toTraditionalMap = Companion.loadConversionMap(true);
            }
            final Map<Character, Character> map = toTraditionalMap;
            Intrinsics.checkNotNull(map);
            return convertWith(text, map);
        }
    }

    public static final class Companion {
        public Companion() {

        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The asset's first line holds the source characters, and its second line holds their
         * replacements at the same positions; for example, lines "AB" and "ab" give A to a and B
         * to b. Lines after the second are ignored. A second line shorter than the first makes
         * charAt throw.
         */
        public final Map<Character, Character> loadConversionMap(final boolean t) {
            final Map<Character, Character> map = new HashMap<>();

            List<String> contents;
            if (t) {
                contents = StringsKt.split(AssetUtils.readAsset("s2t.txt"), new String[]{"\n"}, false, 0);
            } else {
                contents = StringsKt.split(AssetUtils.readAsset("t2s.txt"), new String[]{"\n"}, false, 0);
            }

            String before = contents.get(0);
            String after = contents.get(1);

            for (int index = 0; index < before.length(); index++) {
                map.put(Character.valueOf(before.charAt(index)), after.charAt(index));
            }
            return map;
        }

        /**
         * An unknown code throws NoSuchElementException.
         */
        public final ChineseScript fromCode(final int code) {
            for (ChineseScript element : ChineseScript.values()) {
                if (element.getCode() == code) {
                    return element;
                }
            }
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        /**
         * The labels at positions 0, 1 and 2 match the codes of None, Simplified and Traditional,
         * and AutoConvertOption relies on this.
         */
        public final ArrayList<String> names() {
            return CollectionsKt.arrayListOf(new String[]{
                    ResourceUtils.getString(R.string.none),
                    "简体中文",
                    "繁體中文"
            });
        }
    }
}
