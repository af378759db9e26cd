/*
 * Clears the value stored under the owner's lastGroupKey when the group it names is collapsed. It
 * reads with -1 as the default, so collapsing any other group leaves the stored position in place.
 */
package app.ui;

import android.widget.ExpandableListView;

import alook.browser.AppUtils;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final ExpandableListOwner owner;

    @Override
    public final void onGroupCollapse(int groupPosition) {
        ExpandableListOwner owner = this.owner;
        if (AppUtils.getInt2(owner.lastGroupKey, -1) == groupPosition) {
            AppUtils.remove2(owner.lastGroupKey);
        }
    }

    public GroupCollapseListener(ExpandableListOwner owner) {
        this.owner = owner;
    }
}
