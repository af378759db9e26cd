/*
 * Runs a search with a chosen engine when clicked. It builds the engine's search URL from the
 * fragment's current URL-view text, passes that URL to the fragment's callback if one is set, and
 * then records the same text in search history and logs the engine use.
 */
package search;

import android.view.View;

import app.data.SearchEngine;
import kotlin.jvm.internal.Intrinsics;

public final class SearchEngineClickListener implements View.OnClickListener {
    public final SearchEngine engine;
    public final SearchFragment owner;

    public SearchEngineClickListener(SearchEngine searchEngine, SearchFragment searchFragment) {
        this.engine = searchEngine;
        this.owner = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        SearchEngine searchEngine = this.engine;
        SearchFragment searchFragment = this.owner;

        Intrinsics.checkNotNullParameter(searchEngine, "$engine");
        Intrinsics.checkNotNullParameter(searchFragment, "this$0");
        String buildSearchUrlWithQuery = searchEngine.buildSearchUrl(
                searchFragment.getUrlView().getOriginalText());
        SearchListener searchListener = searchFragment.callback;
        // With no callback the URL goes nowhere, but the history record and engine log below still
        // run.
        if (searchListener != null) {
            searchListener.onSearchSubmitted(buildSearchUrlWithQuery);
        }

        // Reads the URL-view text a second time, so history gets the raw query rather than the
        // built URL.
        SearchHistory.recordSearch(searchFragment.getUrlView().getOriginalText());
        SearchHistory.logEngineSearch(searchEngine);
    }
}
