/*
 * Turns a tap on a child row of the site-navigation expandable list into a chosen URL by finding
 * the item from its group and child positions and passing that item's URL to the fragment's host
 * listener.
 */
package app.home;

import android.view.View;
import android.widget.ExpandableListView;

import kotlin.jvm.internal.Intrinsics;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final SiteNavFragment owner;

    public ChildClickListener(SiteNavFragment siteNavFragment) {
        this.owner = siteNavFragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long j) {
        SiteNavFragment siteNavFragment = this.owner;
        String str2 = SiteNavFragment.siteConfigVersion;
        Intrinsics.checkNotNullParameter(siteNavFragment, "this$0");
        NavigatorItem navigatorItem = siteNavFragment.groups.get(i).getItems().get(i2);
        UrlListener urlListener = siteNavFragment.getHost();
        // With no host attached, the tap is still consumed, because true is returned either way.
        if (urlListener != null) {
            urlListener.onUrlChosen(navigatorItem.getUrl());
        }
        return true;
    }
}
