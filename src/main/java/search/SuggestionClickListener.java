/*
 * Click listener that builds a search URL for a suggestion string with SearchEngines.mitaEngine,
 * passes it to the fragment's callback if one is set, and records the suggestion in search history
 * in either case.
 */
package search;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SuggestionClickListener implements View.OnClickListener {

    public final String suggestion;
    public final SearchFragment owner;

    public SuggestionClickListener(SearchFragment searchFragment, String str) {
        this.suggestion = str;
        this.owner = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        String str = this.suggestion;
        SearchFragment searchFragment = this.owner;

        Intrinsics.checkNotNullParameter(str, "$sug");
        Intrinsics.checkNotNullParameter(searchFragment, "this$0");
        String buildSearchUrlWithQuery = SearchEngines.mitaEngine.buildSearchUrl(str);
        SearchListener searchListener = searchFragment.callback;
        if (searchListener != null) {
            searchListener.onSearchSubmitted(buildSearchUrlWithQuery);
        }

        // Records the suggestion text itself, not the built URL, and runs even when no callback
        // received the search.
        SearchHistory.recordSearch(str);
    }
}
