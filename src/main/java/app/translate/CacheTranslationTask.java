/*
 * Runnable that applies the result of one translation request. If the run is still current, it
 * stores each source/translation pair in the translator's cache and, within limits, in the shared
 * per-host TranslationCache, then hands the request back to the translator. TranslationCache keeps
 * a running size total in count that must match its entries map. Each insert adds the entry's
 * charge, each replacement subtracts the old charge, and evictions remove entries from the front
 * of the map's iteration order until the entry limit and the size limit both hold.
 */
package app.translate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CacheTranslationTask implements Runnable {
    public final String runId;
    public final HashSet structuredTexts;
    public final List parts;
    public final PageTranslator.Request wave;
    public final ArrayList texts;
    public final PageTranslator translator;

    public CacheTranslationTask(String str, PageTranslator pageTranslator, PageTranslator.Request request, List list, ArrayList arrayList, HashSet hashSet) {
        this.runId = str;
        this.translator = pageTranslator;
        this.wave = request;
        this.parts = list;
        this.texts = arrayList;
        this.structuredTexts = hashSet;
    }

    @Override
    public final void run() {
        String str = this.runId;
        PageTranslator pageTranslator = this.translator;
        PageTranslator.Request request = this.wave;
        List list = this.parts;
        ArrayList arrayList = this.texts;
        HashSet hashSet = this.structuredTexts;
        Intrinsics.checkNotNullParameter(str, "$run");
        Intrinsics.checkNotNullParameter(pageTranslator, "this$0");
        Intrinsics.checkNotNullParameter(request, "$wave");
        Intrinsics.checkNotNullParameter(arrayList, "$texts");
        Intrinsics.checkNotNullParameter(hashSet, "$structuredTexts");
        // Results are dropped unless the session id still matches, this request is still its
        // state's current request and the translator is running, so a stale answer cannot write
        // into a newer run.
        if (Intrinsics.areEqual(str, pageTranslator.getSessionId()) && request.getState().getCurrentRequest() == request && pageTranslator.getRunning()) {
            request.setJob(null);
            // A null parts list means no translations came back; the request is marked busy and
            // the UI refreshed, skipping both caches and processRequest.
            if (list == null) {
                request.setBusy(true);
                pageTranslator.refreshUi();
                return;
            }
            // zip pairs texts with parts by position and stops at the shorter list, so extra items
            // on either side are ignored.
            for (Pair pair : (ArrayList<Pair>) CollectionsKt.zip(arrayList, list)) {
                String source = (String) pair.getFirst();
                String translated = (String) pair.getSecond();
                pageTranslator.cachePut(source, translated);
                // Every pair goes to the translator's cache, but a text from structuredTexts whose
                // translation fails the placeholder check is kept out of the persistent cache.
                if (!(hashSet.contains(source) && !TranslationTextUtils.isPlaceholdersPreserved(source, translated, false))) {
                    TranslationCache translationCache = TranslationCache.INSTANCE;
                    String currentHost = pageTranslator.currentHost();
                    String target = pageTranslator.getTargetLanguage();
                    translationCache.getClass();
                    Intrinsics.checkNotNullParameter(target, "target");
                    Intrinsics.checkNotNullParameter(source, "source");
                    Intrinsics.checkNotNullParameter(translated, "translated");
                    // An entry needs a non-empty host, a non-empty source no longer than
                    // maxKeyLength, a non-empty translation, and a charge no larger than
                    // maxTextLength.
                    if (currentHost != null && currentHost.length() != 0) {
                        if (!(source.length() == 0)) {
                            if (source.length() <= translationCache.maxKeyLength) {
                                if (!(translated.length() == 0)) {
                                    // Each entry is charged both texts plus a fixed overhead.
                                    int length = (source.length() + translated.length()) + 128;
                                    if (length <= translationCache.maxTextLength) {
                                        TranslationCache.CacheKey cacheKey = new TranslationCache.CacheKey(currentHost, target, source);
                                        String put = translationCache.entries.put(cacheKey, translated);
                                        int replaced = 0;
                                        if (put != null) {
                                            replaced = (source.length() + put.length()) + 128;
                                        }
                                        // Worked example: a 10-char source with a 20-char
                                        // translation costs 158; if it replaces a 15-char
                                        // translation whose charge was 153, count grows by 5.
                                        translationCache.count += length - replaced;
                                        Map map = translationCache.entries;
                                        // Evict the oldest entries until both limits are met again.
                                        while (map.size() > translationCache.maxEntries || translationCache.count > translationCache.maxTextLength) {
                                            Object next = map.entrySet().iterator().next();
                                            Intrinsics.checkNotNullExpressionValue(next, "entries.entries.iterator().next()");
                                            Map.Entry entry = (Map.Entry) next;
                                            // The amount removed uses the same formula as the
                                            // insert, which keeps count equal to the sum of the
                                            // charges still in the map.
                                            translationCache.count -= ((String) entry.getValue()).length() + (((TranslationCache.CacheKey) entry.getKey()).source.length() + 128);
                                            map.remove(entry.getKey());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            pageTranslator.processRequest(request);
        }
    }
}
