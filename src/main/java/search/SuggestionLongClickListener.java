/*
 * Long-click listener that passes its suggestion to SearchFragment.selectSuggestion together with
 * the fragment's suggestionsAreHistory flag, read at the moment of the long click.
 */
package search;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SuggestionLongClickListener implements View.OnLongClickListener {

    public final SearchFragment owner;
    public final String suggestion;

    public SuggestionLongClickListener(SearchFragment searchFragment, String str) {
        this.owner = searchFragment;
        this.suggestion = str;
    }

    @Override
    public final boolean onLongClick(View view) {
        SearchFragment this$0 = this.owner;
        String str = this.suggestion;

        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(str, "$sug");
        this$0.selectSuggestion(str, this$0.suggestionsAreHistory);
        // Returning true marks the long click as consumed, so the view does not handle it further.
        return true;
    }
}
