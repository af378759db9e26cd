/*
 * Collapses the tab tray's bottom sheet when few tabs remain; it runs after the tab list's
 * animations finish.
 */
package app.browser.menu;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import tabs.TabManager;

public final class CollapseSheetRunnable implements Runnable {

    public final TabTrayFragment fragment;

    public CollapseSheetRunnable(TabTrayFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        TabTrayFragment fragment = this.fragment;
        int initialState = TabTrayFragment.initialState;
        TabManager tabManager = TabManager.INSTANCE;
        // Four or fewer visible tabs collapse the sheet, so 3 tabs collapse it and 5 leave it as
        // it is; state 4 is BottomSheetBehavior.STATE_COLLAPSED.
        if (TabManager.getVisibleTabs().size() <= 4) {
            BottomSheetBehavior bottomSheetBehavior = fragment.bottomSheetBehavior;
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(4);
            }
        }
    }
}
