/*
 * Handles three click actions, chosen by kind. Kind 0 cycles select-all on a FileActivity's file
 * list. Kind 1 finishes the activity that hosts a BookmarkListFragment. Any other kind closes a
 * GalleryView, passing a GalleryCloseCallback bound to it.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileActivity;
import alook.browser.historyandbookmark.BookmarkListFragment;

import android.app.Activity;
import android.view.View;

import alook.browser.filelist.FileListFragment;
import gallery.GalleryCloseCallback;
import gallery.GalleryView;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SelectionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final FileActivity activity = (FileActivity) target;
                int i = FileActivity.initialValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                FileListFragment fragment = activity.getFileFragment();
                // When nothing or only part is selected, every position gets selected, and when
                // all are selected the selection is cleared. Positions are stored as index plus
                // one, so 3 files give 1, 2 and 3.
                if (fragment.selectedPositions.isEmpty()) {
                    int length = fragment.currentFiles.length;
                    for (int i2 = 0; i2 < length; i2++) {
                        fragment.selectedPositions.add(Integer.valueOf(i2 + 1));
                    }
                } else if (fragment.selectedPositions.size() != fragment.currentFiles.length) {
                    // Clearing first leaves exactly the full 1..length range after a partial
                    // selection.
                    fragment.selectedPositions.clear();
                    int length2 = fragment.currentFiles.length;
                    for (int i3 = 0; i3 < length2; i3++) {
                        fragment.selectedPositions.add(Integer.valueOf(i3 + 1));
                    }
                } else if (fragment.selectedPositions.size() == fragment.currentFiles.length) {
                    fragment.selectedPositions.clear();
                }
                // Both refreshes run on every branch, so the list and the edit toolbar always show
                // the new selection.
                fragment.getAdapter().notifyDataSetChanged();
                fragment.updateEditToolbar();
                return;
            }
            case 1: {
                final BookmarkListFragment fragment = (BookmarkListFragment) target;
                int i = BookmarkListFragment.rootScrollPosition;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Activity activity = fragment.getActivity();
                // getActivity() returns null when the fragment is not attached, and the click then
                // does nothing.
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            default: {
                final GalleryView view1 = (GalleryView) target;
                Intrinsics.checkNotNullParameter(view1, "this$0");
                view1.close(true, new GalleryCloseCallback(view1));
                return;
            }
        }
    }
}
