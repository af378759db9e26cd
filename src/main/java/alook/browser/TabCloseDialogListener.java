/*
 * Handles a choice from a tab's close dialog by item index. 0 closes the held tab, 1 closes every
 * visible tab to its right, 2 selects it and calls closeTabs(true), and 3 calls closeTabs(false)
 * and then adds a blank tab. Indexes 2 and 3 make the same TabManager calls as the
 * close-all-except-this and close-all items of TabMenuItemClickListener. Any other index does
 * nothing.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.ArrayList;

import tabs.BrowserTab;
import tabs.TabManager;
import tabs.TabManagerDelegate;
import kotlin.jvm.internal.Intrinsics;

public final class TabCloseDialogListener implements DialogInterface.OnClickListener {
    public final BrowserTab tab;

    @Override
    public final void onClick(DialogInterface di, int i) {
        BrowserTab tab = this.tab;
        Intrinsics.checkNotNullParameter(tab, "$tab");
        if (i != 0) {
            boolean currentClosed = false;
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        TabManager tabManager = TabManager.INSTANCE;
                        TabManager.closeTabs(false);
                        TabManager.addBlankTab();
                    }
                } else {
                    TabManager tabManager = TabManager.INSTANCE;
                    // Selecting first makes the held tab the current one before closeTabs(true)
                    // runs.
                    TabManager.selectTab(tab);
                    TabManager.closeTabs(true);
                }
            } else {
                TabManager tabManager = TabManager.INSTANCE;
                int indexOf = TabManager.visibleTabs().indexOf(tab);
                // Nothing happens when the tab is not visible (indexOf is -1) or is already the
                // last visible tab.
                if (indexOf != -1 && indexOf < TabManager.visibleTabCount() - 1) {
                    // Close every tab to the right of the chosen one
                    ArrayList list = new ArrayList<>();
                    // The current tab and the count are read once, before any removal. Example:
                    // with visible tabs A, B, C, D and B chosen, indexOf is 1 and count is 4, so C
                    // and D are gathered; if D was current, currentClosed becomes true.
                    BrowserTab current = TabManager.currentTab();
                    int count = TabManager.visibleTabCount();
                    for (int i1 = indexOf + 1; i1 < count; i1++) {
                        BrowserTab tab1 = TabManager.visibleTabs().get(i1);
                        // Once true, the flag stays true for the rest of the loop.
                        if (!currentClosed) {
                            currentClosed = Intrinsics.areEqual(tab1, current);
                        }
                        list.add(tab1);
                    }
                    for (BrowserTab tab1 : (ArrayList<BrowserTab>) list) {
                        // Each tab is removed from the full tabList at its own index there, which
                        // can differ from its visible index.
                        int indexOf1 = TabManager.tabList.indexOf(tab1);
                        if (indexOf1 != -1) {
                            TabManager.tabList.remove(indexOf1);
                        }
                        tab1.destroy();
                    }
                    // onTabsRemoved runs once for the whole batch, after every gathered tab is
                    // destroyed.
                    TabManager.onTabsRemoved();
                    // If the current tab was among those closed, the chosen tab becomes current.
                    // Otherwise the delegate is notified, and an unset delegate throws
                    // UninitializedPropertyAccessException.
                    if (currentClosed) {
                        TabManager.selectTab(tab);
                    } else {
                        TabManagerDelegate delegate = TabManager.delegate;
                        if (delegate == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("delegate");
                            throw null;
                        }
                        delegate.onTabsClosed();
                    }
                }
            }
        } else {
            TabManager tabManager = TabManager.INSTANCE;
            TabManager.closeTab(tab, true, true);
        }
    }

    public TabCloseDialogListener(BrowserTab tab) {
        this.tab = tab;
    }
}
