/*
 * Mutable holder for one NavigationEntry. clone copies the holder while holding its own monitor,
 * and the copy refers to the same entry object rather than a copy of it.
 */
package app.bridge;

import org.chromium.content_public.browser.NavigationEntry;

public final class NavigationEntryHolder implements Cloneable {
    public NavigationEntry entry;

    public NavigationEntryHolder(NavigationEntry navigationEntry) {
        this.entry = navigationEntry;
    }

    @Override
    public final Object clone() {
        NavigationEntryHolder navigationEntryHolder;
        synchronized (this) {
            navigationEntryHolder = new NavigationEntryHolder(this);
        }
        return navigationEntryHolder;
    }

    public NavigationEntryHolder(NavigationEntryHolder navigationEntryHolder) {
        this.entry = navigationEntryHolder.entry;
    }
}
