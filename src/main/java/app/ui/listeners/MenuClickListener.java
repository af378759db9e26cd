/*
 * Handles two buttons, chosen by kind. Kind 0 starts FileSearchActivity for the folder that a
 * FileActivity's file fragment currently shows. Any other kind pops up a bookmark actions menu
 * anchored to the clicked view. target must have the type its kind casts to, or the cast throws
 * ClassCastException.
 */
package app.ui.listeners;

import alook.browser.DarkTheme;
import alook.browser.R;
import alook.browser.ViewUtils;
import alook.browser.files.activity.FileActivity;
import alook.browser.files.activity.FileSearchActivity;
import alook.browser.historyandbookmark.BookmarkListFragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import app.history.ui.BookmarkMenuClickListener;
import kotlin.jvm.internal.Intrinsics;

public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MenuClickListener(int kind, Object target) {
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
                // The folder goes under the extra key "file", so the search screen receives the
                // folder on screen at the moment of the click.
                activity.startActivity(new Intent(activity, FileSearchActivity.class).putExtra("file", activity.getFileFragment().getFolder()));
                return;
            }
            default: {
                final BookmarkListFragment fragment = (BookmarkListFragment) target;
                int i = BookmarkListFragment.rootScrollPosition;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The view must be non-null, because the popup both takes its context from the
                // view and is anchored to it.
                Intrinsics.checkNotNullExpressionValue(view, "it");
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                PopupMenu popupMenu = DarkTheme.createPopupMenu(context, view);
                // The menu offers new folder, import and export entries in that order, and the
                // choice is handled by a BookmarkMenuClickListener bound to this fragment.
                ViewUtils.addMenuItem(popupMenu, 0, R.string.new_folder, false);
                ViewUtils.addMenuItem(popupMenu, 1, R.string.import_bookmarks, false);
                ViewUtils.addMenuItem(popupMenu, 2, R.string.export_bookmkars, false);
                popupMenu.setOnMenuItemClickListener(new BookmarkMenuClickListener(fragment));
                popupMenu.show();
                return;
            }
        }
    }
}
