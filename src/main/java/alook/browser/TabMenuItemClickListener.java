/*
 * Handles the tab long-press popup menu by item id. The items close all tabs and add a blank one,
 * call closeTabs(true), close all tabs and leave private mode, close the current tab, create and
 * select a private tab at the home URL, or open a new tab. Private mode is switched in three
 * places at once: PrivateMode.isPrivate, the stored isPrivateMode preference, and, when
 * nativeinit.ResultFlags.isLoaded() is true, N._V_Z(2, flag). Every id, known or not, returns
 * true.
 */
package alook.browser;

import J.N;

import android.view.MenuItem;
import android.widget.PopupMenu;

import tabs.BrowserTab;
import tabs.PrivateMode;
import tabs.TabManager;
import kotlin.jvm.internal.Intrinsics;

public final class TabMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final BrowserActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        switch (item.getItemId()) {
            case R.id.tab_long_press_close_all:
                {
                    TabManager tabManager = TabManager.INSTANCE;
                    TabManager.closeTabs(false);
                    TabManager.addBlankTab();
                    break;
                }
            case R.id.tab_long_press_close_all_except_this:
                {
                    TabManager tabManager = TabManager.INSTANCE;
                    TabManager.closeTabs(true);
                    break;
                }
            case R.id.tab_long_press_close_all_exit_private:
                {
                    TabManager tabManager = TabManager.INSTANCE;
                    TabManager.closeTabs(false);
                    // Tabs are closed before private mode is cleared, and showNormalTabs runs
                    // last, after the flag and the preference are both false.
                    PrivateMode.isPrivate = false;
                    AppUtils.putBoolean("isPrivateMode", false);
                    if (nativeinit.ResultFlags.isLoaded()) {
                        N._V_Z(2, false);
                    }
                    TabManager.showNormalTabs();
                    break;
                }
            case R.id.tab_long_press_close_current:
                {
                    // With no current tab this item does nothing.
                    BrowserTab current = TabManager.currentTab();
                    if (current != null) {
                        TabManager.closeTab(current, true, true);
                    }
                    break;
                }
            case R.id.tab_long_press_new_private_tab:
                {
                    // Private mode is turned on before createTab runs, so the tab is created while
                    // the flag is already true.
                    PrivateMode.isPrivate = true;
                    AppUtils.putBoolean("isPrivateMode", true);
                    if (nativeinit.ResultFlags.isLoaded()) {
                        N._V_Z(2, true);
                    }
                    TabManager tabManager = TabManager.INSTANCE;
                    // The created tab is selected at once.
                    TabManager.selectTab(TabManager.createTab(UrlUtils.homeUrl(), true, TabManager.currentTab(), activity, false));
                    break;
                }
            case R.id.tab_long_press_new_tab:
                activity.openNewTab();
                break;
            default:
                break;
        }
        return true;
    }

    public TabMenuItemClickListener(BrowserActivity activity) {
        this.activity = activity;
    }
}
