/*
 * Realm change listener that asks a SearchFragment to refresh its suggestions each time the
 * observed Site results change, however many rows they hold, including none.
 */
package search;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import kotlin.jvm.internal.Intrinsics;

public final class SearchLoadCallback implements RealmChangeListener<RealmResults<app.data.Site>> {

    public final SearchFragment owner;

    public SearchLoadCallback(SearchFragment searchFragment) {
        this.owner = searchFragment;
    }

    @Override
    public final void onChange(RealmResults<app.data.Site> obj) {
        SearchFragment searchFragment = this.owner;
        RealmResults results = (RealmResults) obj;

        // Throws before any refresh if the listener was built with a null fragment.
        Intrinsics.checkNotNullParameter(searchFragment, "this$0");
        searchFragment.refreshSuggestions();
    }
}
