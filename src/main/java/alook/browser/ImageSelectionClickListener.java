/*
 * Handles taps for two kinds of list item, chosen by the kind code: kind 0 is an image cell in a
 * web-page image grid, and any other kind is a folder row in a folder picker. For an image cell,
 * the holder's position is checked against the activity's image list. In select mode the tap
 * toggles that index in the activity's selected list and shows or hides the cell's overlay views;
 * otherwise pending image loads are cancelled and a preview opens at that index. For a folder row,
 * the folder is passed to the fragment's listener.
 */
package alook.browser;

import android.view.View;

import alook.browser.filelist.FolderListener;
import alook.browser.filelist.FolderPickerFragment;

import gallery.ImageInfo;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Second argument whose type depends on kind: the grid cell's view holder for kind 0, and the
     * picked folder for any other kind.
     */
    public final Object extra;
    public ImageSelectionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WebPageImageActivity webPageImageActivity = (WebPageImageActivity) this.target;
                BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) this.extra;
                Intrinsics.checkNotNullParameter(webPageImageActivity, "this$0");
                Intrinsics.checkNotNullParameter(bookmarkViewHolder, "$holder");
                // The position is read at click time. A negative position, or one at or past the
                // list size (for example 7 with 7 images), leaves inRange false, and the tap does
                // nothing.
                int position = bookmarkViewHolder.getPosition();
                boolean inRange = false;
                if (position >= 0) {
                    List<ImageInfo> list = webPageImageActivity.imageList;
                    if (list == null) {
                        // An unset image list throws instead of being treated as empty.
                        Intrinsics.throwUninitializedPropertyAccessException("imageList");
                        throw null;
                    } else if (position < list.size()) {
                        inRange = true;
                    }
                }
                if (inRange) {
                    int i = position;
                    if (webPageImageActivity.selectMode) {
                        if (webPageImageActivity.selectedList.contains(i)) {
                            // A boxed Integer removes by value; with a List, an int argument would
                            // remove by index instead.
                            webPageImageActivity.selectedList.remove(Integer.valueOf(i));
                            // 8 is View.GONE, which hides the overlay views when the index is
                            // deselected.
                            bookmarkViewHolder.titleView.setVisibility(8);
                            bookmarkViewHolder.actionView.setVisibility(8);
                        } else {
                            webPageImageActivity.selectedList.add(Integer.valueOf(i));
                            // 0 is View.VISIBLE, which shows the overlay views to mark the cell as
                            // selected.
                            bookmarkViewHolder.titleView.setVisibility(0);
                            bookmarkViewHolder.actionView.setVisibility(0);
                        }
                        // The UI refreshes after every toggle, and the return means a tap in
                        // select mode never opens the preview.
                        webPageImageActivity.updateUi();
                        return;
                    }
                    // Image loads still pending for the grid are cancelled before the preview
                    // starts.
                    webPageImageActivity.cancelImageLoads();
                    List<ImageInfo> imageList = webPageImageActivity.imageList;
                    if (imageList != null) {
                        webPageImageActivity.showImagePreview(position, imageList, false, null);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("imageList");
                    throw null;
                }
                return;
            default:
                FolderPickerFragment folderPickerFragment = (FolderPickerFragment) this.target;
                File file = (File) this.extra;
                Intrinsics.checkNotNullParameter(folderPickerFragment, "this$0");
                Intrinsics.checkNotNullParameter(file, "$folder");
                // The listener must be set before a row is tapped; if it is null, the code throws
                // an uninitialized-property exception named delegate.
                FolderListener folderListener = folderPickerFragment.listener;
                if (folderListener != null) {
                    folderListener.onFolderPicked(file);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("delegate");
                throw null;
        }
    }
}
