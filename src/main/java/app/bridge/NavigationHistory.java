/*
 * Pairs an owning XWalkWebView with a NavigationEntryList and hands out entries by index, each
 * wrapped in a fresh NavigationEntryHolder. clone makes a new object under this object's lock that
 * shares the same owner and the same list.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkWebView;

import java.io.Serializable;

import webcontent.NavigationEntryList;

public final class NavigationHistory implements Cloneable, Serializable {
    public XWalkWebView owner;
    public NavigationEntryList history;

    public NavigationHistory(XWalkWebView owner, NavigationEntryList history) {
        this.owner = owner;
        this.history = history;
    }

    /**
     * Same result as getEntry for every index.
     */
    public final NavigationEntryHolder getItemAt(int index) {
        return getEntry(index);
    }

    public final NavigationEntryList getEntries() {
        return history;
    }

    public final NavigationEntryHolder getEntry(int index) {
        // Out-of-range indexes give null instead of throwing: with three entries, index 3 or -1
        // returns null.
        if (index < 0 || index >= this.history.entries.size()) {
            return null;
        }
        return new NavigationEntryHolder(this.history.entries.get(index));
    }

    @Override
    public final Object clone() {
        NavigationHistory navigationHistory;
        synchronized (this) {
            navigationHistory = new NavigationHistory(this);
        }
        return navigationHistory;
    }

    public NavigationHistory(NavigationHistory navigationHistory) {
        this.owner = navigationHistory.owner;
        this.history = navigationHistory.history;
    }
}
