/*
 * Click listener whose constructor fixes the action. The bookmark-list constructor sets kind 0 and
 * deletes the captured Site at its row position. The homepage-style constructor sets kind 1 and
 * sets the fragment's dark-mode flag from the clicked style index. target, host and position mean
 * different things for each kind, so onClick casts them back according to kind.
 */
package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.Site;
import app.settings.actions.HomepageStyleFragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

/** {@code kind} picks which action runs. */
public final class DispatchClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object host;
    public final int position;

    public DispatchClickListener(int position, BookmarkListFragment fragment, RealmObject item) {
        this.kind = 0;
        this.target = item;
        this.host = fragment;
        this.position = position;
    }

    public DispatchClickListener(HomepageStyleFragment fragment, int position, HomepageStyleFragment.StyleAdapter adapter) {
        this.kind = 1;
        this.target = fragment;
        this.position = position;
        this.host = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The item must be a Site or the cast throws. deleteSite runs only while isValid
                // accepts the Site, so an invalid object is ignored.
                RealmObject $item = (RealmObject) target;
                BookmarkListFragment this$0 = (BookmarkListFragment) host;
                int $position = position;
                Intrinsics.checkNotNullParameter($item, "$item");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Site site = (Site) $item;
                if (RealmObject.isValid(site)) {
                    this$0.deleteSite(site, $position);
                }
                break;
            default:
                HomepageStyleFragment this$02 = (HomepageStyleFragment) target;
                // Here position holds the style index, and darkMode becomes true only for index 0.
                final int newStyle = position;
                HomepageStyleFragment.StyleAdapter this$1 = (HomepageStyleFragment.StyleAdapter) host;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(this$1, "this$1");
                // A click that matches the current mode does nothing. For example, clicking style
                // 0 while darkMode is already true skips the refresh and the scroll.
                if (this$02.darkMode != (newStyle == 0)) {
                    this$02.darkMode = (newStyle == 0);
                    this$1.notifyDataSetChanged();
                    // The scroll happens only for a LinearLayoutManager or a subclass of it. A
                    // null manager, or any other manager, fails the instanceof test and is
                    // skipped.
                    RecyclerView.LayoutManager layoutManager = this$02.getRecyclerView().getLayoutManager();
                    LinearLayoutManager manager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (manager != null) {
                        manager.scrollToPosition(newStyle);
                    }
                }
                break;
        }
    }
}
