package alook.browser;

import android.view.View;

import tabs.BrowserTab;
import app.guard.g_2;

/**
 * A long press on a tab shows its context menu and is always consumed.
 */
public final class TabLongClickListener implements View.OnLongClickListener {
    public final BrowserActivity activity;
    
    public final BrowserTab tab;

    public TabLongClickListener(BrowserActivity activity, BrowserTab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity activity = this.activity;
        BrowserTab tab = this.tab;
        g_2.e(activity, "this$0");
        g_2.e(tab, "$tab");
        BrowserActivity.showTabContextMenu(activity, tab);
        return true;
    }
}
