/*
 * Realm change listener that fills in inline autocomplete once the Site query for the typed text
 * delivers results. It scans the results in order, reduces each host with UrlUtils.originOf, and
 * keeps only the first origin that starts with the search text, parsed as a domain, so the list
 * given to applyInlineAutocomplete holds zero or one entry. It then refreshes the fragment's
 * buttons, removes all listeners from the results handle given at construction, and clears the
 * fragment's autocompleteSites.
 */
package search;

import alook.browser.UrlUtils;

import app.data.Site;
import domains.DomainMatcher;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import mozilla.components.ui.autocomplete.InlineAutocompleteEditText;

import java.util.ArrayList;

public final class SearchResultsCallback implements RealmChangeListener<RealmResults<Site>> {
    public final String searchText;
    public final SearchFragment owner;
    public final InlineAutocompleteEditText inputField;
    public final RealmResults realmResults;

    public SearchResultsCallback(String str, SearchFragment searchFragment,
                                 InlineAutocompleteEditText autocompleteEditText,
                                 RealmResults realmHandle) {
        this.searchText = str;
        this.owner = searchFragment;
        this.inputField = autocompleteEditText;
        this.realmResults = realmHandle;
    }

    @Override
    public final void onChange(RealmResults<Site> obj) {
        String str = this.searchText;
        SearchFragment searchFragment = this.owner;
        InlineAutocompleteEditText autocompleteEditText = this.inputField;
        RealmResults realmHandle = this.realmResults;
        RealmResults realmResultsNew = (RealmResults) obj;

        Intrinsics.checkNotNullParameter(str, "$searchText");
        Intrinsics.checkNotNullParameter(searchFragment, "this$0");
        ArrayList<DomainMatcher.Domain> arrayList = new ArrayList<>();

        Iterator resultsIterator = realmResultsNew.iterator();
        while (resultsIterator.hasNext()) {
            String originOf = UrlUtils.originOf(((Site) resultsIterator.next()).getHost());
            // Case-sensitive prefix test; if the origins came out as foo.org then example.com, the
            // text exa skips the first and matches the second.
            if (StringsKt.startsWith(originOf, str, false)) {
                arrayList.add(DomainMatcher.Domain.DomainParser.parse(originOf));
                // Stops at the first match, so later matching sites are never offered.
                break;
            }
        }

        // An empty list, when no origin matched, is still passed on here.
        SearchFragment.applyInlineAutocomplete(str, autocompleteEditText, arrayList);

        // The field text is read after applyInlineAutocomplete runs, so it reflects whatever that
        // call left in the field.
        searchFragment.updateButtons(str, String.valueOf(autocompleteEditText.getText()));
        realmHandle.removeAllChangeListeners();
        searchFragment.autocompleteSites = null;
    }
}
