/*
 * Fixed list of the built-in filter subscriptions, one per language id, each with a display name
 * written in that language and a download address.
 */
package adblock

object SubscriptionCatalog {
    /**
     * Entries pass only id, name and url; SubscriptionStore.getSubscriptions rebuilds each one
     * with enabled taken from membership in the "official" property, keeps the custom flag it was
     * built with, and appends them after the custom entries in exactly this order. These ids are
     * the values the "official" property stores, so changing or removing one orphans its saved
     * state: getSubscriptions builds official entries only from this list, so an unknown id in
     * "official" is never shown, although SetSubscriptionEnabled carries it along when it rewrites
     * the set. SubscriptionStore's init keeps a device language only if its id appears here, after
     * mapping "in" to "id" and "iw" to "he", so a language missing from this list gets English
     * alone on first run. Several ids share one list address: es and pt; cs and sk; no, da, is and
     * fo; fa, tg and ps; sr and hr.
     */
    val defaultSubscriptions = listOf(
            AdBlockSubscription("en", "English", "https://filters.adtidy.org/extension/safari/filters/2_optimized.txt"),
            AdBlockSubscription("zh", "中文", "https://filters.adtidy.org/extension/safari/filters/224_optimized.txt"),
            AdBlockSubscription("fr", "Français", "https://filters.adtidy.org/extension/safari/filters/16_optimized.txt"),
            AdBlockSubscription("es", "Español", "https://filters.adtidy.org/extension/safari/filters/9_optimized.txt"),
            AdBlockSubscription("pt", "Português", "https://filters.adtidy.org/extension/safari/filters/9_optimized.txt"),
            AdBlockSubscription("ru", "Русский", "https://filters.adtidy.org/extension/safari/filters/1_optimized.txt"),
            AdBlockSubscription("ar", "العربية", "https://filters.adtidy.org/extension/safari/filters/112_optimized.txt"),
            AdBlockSubscription("de", "Deutsch", "https://filters.adtidy.org/extension/safari/filters/6_optimized.txt"),
            AdBlockSubscription("ja", "日本語", "https://filters.adtidy.org/extension/safari/filters/7_optimized.txt"),
            AdBlockSubscription("ko", "한국어", "https://filters.adtidy.org/extension/safari/filters/227_optimized.txt"),
            AdBlockSubscription("it", "Italiano", "https://filters.adtidy.org/extension/safari/filters/109_optimized.txt"),
            AdBlockSubscription("nl", "Nederlands", "https://filters.adtidy.org/extension/safari/filters/8_optimized.txt"),
            AdBlockSubscription("id", "Bahasa Indonesia", "https://filters.adtidy.org/extension/safari/filters/120_optimized.txt"),
            AdBlockSubscription("cs", "Čeština", "https://filters.adtidy.org/extension/safari/filters/105_optimized.txt"),
            AdBlockSubscription("sk", "Slovenčina", "https://filters.adtidy.org/extension/safari/filters/105_optimized.txt"),
            AdBlockSubscription("lv", "Latviešu", "https://filters.adtidy.org/extension/safari/filters/111_optimized.txt"),
            AdBlockSubscription("he", "עברית", "https://filters.adtidy.org/extension/safari/filters/108_optimized.txt"),
            AdBlockSubscription("lt", "Lietuvių", "https://filters.adtidy.org/extension/safari/filters/110_optimized.txt"),
            AdBlockSubscription("tr", "Türkçe", "https://filters.adtidy.org/extension/safari/filters/13_optimized.txt"),
            AdBlockSubscription("bg", "Български", "https://filters.adtidy.org/extension/safari/filters/103_optimized.txt"),
            AdBlockSubscription("no", "Norsk", "https://filters.adtidy.org/extension/safari/filters/249_optimized.txt"),
            AdBlockSubscription("da", "Dansk", "https://filters.adtidy.org/extension/safari/filters/249_optimized.txt"),
            AdBlockSubscription("is", "Íslenska", "https://filters.adtidy.org/extension/safari/filters/249_optimized.txt"),
            AdBlockSubscription("fo", "Føroyskt", "https://filters.adtidy.org/extension/safari/filters/249_optimized.txt"),
            AdBlockSubscription("et", "Eesti", "https://filters.adtidy.org/extension/safari/filters/218_optimized.txt"),
            AdBlockSubscription("fi", "Suomi", "https://filters.adtidy.org/extension/safari/filters/233_optimized.txt"),
            AdBlockSubscription("fa", "فارسی", "https://filters.adtidy.org/extension/safari/filters/235_optimized.txt"),
            AdBlockSubscription("tg", "тоҷикӣ", "https://filters.adtidy.org/extension/safari/filters/235_optimized.txt"),
            AdBlockSubscription("ps", "پښتو", "https://filters.adtidy.org/extension/safari/filters/235_optimized.txt"),
            AdBlockSubscription("hi", "हिन्दी", "https://filters.adtidy.org/extension/safari/filters/253_optimized.txt"),
            AdBlockSubscription("sr", "Srpski", "https://filters.adtidy.org/extension/safari/filters/252_optimized.txt"),
            AdBlockSubscription("hr", "Hrvatski", "https://filters.adtidy.org/extension/safari/filters/252_optimized.txt"),
            AdBlockSubscription("hu", "Magyar", "https://filters.adtidy.org/extension/safari/filters/203_optimized.txt"),
            AdBlockSubscription("mk", "Македонски", "https://filters.adtidy.org/extension/safari/filters/254_optimized.txt"),
            AdBlockSubscription("pl", "Polski", "https://filters.adtidy.org/extension/safari/filters/216_optimized.txt"),
            AdBlockSubscription("sv", "Svenska", "https://filters.adtidy.org/extension/safari/filters/243_optimized.txt"),
            AdBlockSubscription("th", "ไทย", "https://filters.adtidy.org/extension/safari/filters/202_optimized.txt"),
            AdBlockSubscription("uk", "Українська", "https://filters.adtidy.org/extension/safari/filters/23_optimized.txt"),
            AdBlockSubscription("vi", "Tiếng Việt", "https://filters.adtidy.org/extension/safari/filters/214_optimized.txt")
    )
}
