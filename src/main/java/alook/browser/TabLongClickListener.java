/*
 * Opens the context menu of one browser tab on long press and returns true to consume it. It does
 * the same as type 0 of BrowserLongClickListener.
 */
package alook.browser;

import android.view.View;

import tabs.BrowserTab;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(tab, "$tab");
        BrowserActivity.showTabContextMenu(activity, tab);
        return true;
    }
}
