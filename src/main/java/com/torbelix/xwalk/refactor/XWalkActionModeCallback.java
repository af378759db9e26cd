/*
 * Serves text-selection action modes for one WebContents by passing each callback to that
 * WebContents' ActionModeHelper. The helper's allowed menu items start at 0 and are raised to 5
 * the first time a mode is created.
 */
package com.torbelix.xwalk.refactor;

import android.content.Intent;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import selection.ActionModeCallback;
import selection.ActionModeHelper;
import selection.ActionModeHelperProvider;

import org.chromium.content_public.browser.WebContents;

public class XWalkActionModeCallback extends ActionModeCallback {
    private final ActionModeHelper mHelper;

    /**
     * Records the last value sent to the helper so that setAllowedMenuItems is only called when
     * the value changes; it starts at 0, matching the constructor.
     */
    private int mAllowedMenuItems;

    public XWalkActionModeCallback(WebContents webContents) {
        mHelper = ActionModeHelperProvider.get(webContents).getActionModeHelper();
        mHelper.setAllowedMenuItems(0);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // On the first creation this changes 0 to 5 and updates the helper. Later creations find 5
        // already set and skip the call.
        if (5 != mAllowedMenuItems) {
            mAllowedMenuItems = 5;
            mHelper.setAllowedMenuItems(mAllowedMenuItems);
        }
        mHelper.populateMenu(mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return mHelper.prepareMenu(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // While no custom menu is active, the click is reported as handled without the helper
        // processing it.
        if (!mHelper.isCustomMenuActive()) return true;
        return mHelper.handleActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mHelper.clear();
    }

    @Override
    public boolean onDropdownItemClicked(
            int viewType, int itemIdentifier, Intent intent, View.OnClickListener dialogListener) {
        return mHelper.handleDropdownItemClicked(
                viewType, itemIdentifier, intent, dialogListener);
    }
    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        mHelper.getContentRect(mode, view, outRect);
    }
}
