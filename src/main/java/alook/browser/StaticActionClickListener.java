/*
 * Opens a new browser tab through the tab manager singleton on any click, whichever view was
 * clicked.
 */
package alook.browser;

import android.view.View;

import tabs.TabManager;

public final class StaticActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        TabManager tabManager = TabManager.INSTANCE;
        TabManager.openNewTab();
    }
}
