/*
 * Click handler for one tab entry in the tab tray: a click passes its tab to the fragment's
 * onTabSelected, and it holds both the fragment and the tab strongly.
 */
package app.browser.menu;

import android.view.View;

import tabs.BrowserTab;

public final class TabClickListener implements View.OnClickListener {

    public final TabTrayFragment fragment;
    public final BrowserTab tab;

    public TabClickListener(TabTrayFragment fragment, BrowserTab tab) {
        this.fragment = fragment;
        this.tab = tab;
    }

    @Override public final void onClick(View v) {
        TabTrayFragment fragment = this.fragment;
        BrowserTab tab = this.tab;
        fragment.onTabSelected(tab);
    }
}
