/*
 * Stores the position of each expanded group under the owner's lastGroupKey, overwriting the
 * previous value. The collapse listener reads the same key and clears it.
 */
package app.ui;

import android.widget.ExpandableListView;

import alook.browser.AppUtils;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final ExpandableListOwner owner;

    @Override
    public final void onGroupExpand(int groupPosition) {
        ExpandableListOwner owner = this.owner;
        AppUtils.putInt2(groupPosition, owner.lastGroupKey);
    }

    public GroupExpandListener(ExpandableListOwner owner) {
        this.owner = owner;
    }
}
