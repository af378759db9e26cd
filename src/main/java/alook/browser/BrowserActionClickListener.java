/*
 * Handles a view click by running one of three actions picked by the type code, with owner cast to
 * the class that owns that action. Type 0 opens the browser menu popup, type 1 toggles select-all
 * in the bookmark list, and any other value opens the filter subscription screen with the
 * subscriptions currently enabled. If type and owner don't match, the click fails with a
 * ClassCastException rather than failing at construction.
 */
package alook.browser;

import adblock.FilterUtils;
import alook.browser.historyandbookmark.BookmarkListFragment;
import alook.browser.settings.BrowserSettingActivity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmObject;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;

    public BrowserActionClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                final BrowserActivity activity = (BrowserActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showMenuPopup();
                break;
            }
            case 1: {
                final BookmarkListFragment fragment = (BookmarkListFragment) owner;
                int scrollPosition = BookmarkListFragment.rootScrollPosition;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Select-all toggle: when the selected count equals the list size, the selection
                // is emptied; otherwise it is rebuilt as indices 0 to size-1. With 5 items and 2
                // selected, all 5 end up selected; with 5 of 5, none. An empty list counts as
                // fully selected, so the click only clears.
                int selectedCount = fragment.selectedPositions.size();
                ArrayList<RealmObject> items = fragment.siteAndFolders;
                if (items == null) {
                    // siteAndFolders must be loaded before this click can happen; null throws the
                    // uninitialized-property error instead of toggling.
                    Intrinsics.throwUninitializedPropertyAccessException("siteAndFolders");
                    throw null;
                } else if (selectedCount == items.size()) {
                    fragment.selectedPositions.clear();
                } else {
                    // Cleared first, so only the freshly added indices remain after the loop.
                    fragment.selectedPositions.clear();
                    int position = 0;
                    items = fragment.siteAndFolders;
                    if (items == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("siteAndFolders");
                        throw null;
                    } else {
                        for (int count = items.size(); position < count; ++position) {
                            fragment.selectedPositions.add(position);
                        }
                    }
                }

                // Bottom bars, list rows and the empty view are refreshed after the selection
                // changes; if the adapter is still null, only the bars and the empty view update.
                fragment.updateBottomBars();
                RecyclerView.Adapter adapter = fragment.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                fragment.updateEmptyView();
                break;
            }
            default: {
                final BrowserSettingActivity settingActivity = (BrowserSettingActivity) owner;
                Intrinsics.checkNotNullParameter(settingActivity, "this$0");
                settingActivity.showFilterSubscriptions(FilterUtils.getEnabledSubscriptions());
                break;
            }
        }
    }
}
