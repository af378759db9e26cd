/*
 * Click listener with two uses picked by type. Type 0 opens a popup anchored at the fragment's
 * addActionButton with new-file and new-folder items, each wired to its own menu listener. Any
 * other type invokes the bottom toolbar's quit callback.
 */
package alook.browser.filelist;

import alook.browser.DarkTheme;
import alook.browser.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import app.ui.BottomToolbar;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public SwitchClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {

            case 0:
                FileListFragment fragment = (FileListFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity activity = fragment.getActivity();
                // getActivity is null once the fragment is detached, and the click is then dropped
                // without showing a popup.
                if (activity == null) {
                    return;
                }
                ImageButton addActionButton = fragment.addActionButton;
                if (addActionButton == null) {
                    // If addActionButton was never set, this call throws
                    // UninitializedPropertyAccessException, so the throw below is not reached.
                    Intrinsics.throwUninitializedPropertyAccessException("addActionButton");
                    throw null;
                }
                PopupMenu popup = DarkTheme.createPopupMenu(activity, addActionButton);
                // New file gets item id 1 at order 0 and new folder gets id 2 at order 1, so new
                // file is listed first.
                popup.getMenu().add(0, 1, 0, R.string.new_file)
                        .setOnMenuItemClickListener(new NewFileMenuListener(activity, fragment));
                popup.getMenu().add(0, 2, 1, R.string.new_folder)
                        .setOnMenuItemClickListener(new NewFolderMenuListener(activity, fragment));
                // Each click builds a fresh popup and fresh listeners; none are kept between
                // clicks.
                popup.show();
                break;
            default:
                BottomToolbar toolbar = (BottomToolbar) this.target;
                int defaultValue = BottomToolbar.defaultValue;
                Intrinsics.checkNotNullParameter(toolbar, "this$0");
                toolbar.getQuitCallback().invoke();
                return;
        }
    }
}
