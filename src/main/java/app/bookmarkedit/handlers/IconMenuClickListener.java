/*
 * Shows a bottom sheet of four icon actions for the bookmark being edited: image url, choose an
 * image, change background color and reset icon. The sheet is anchored to the clicked view, and
 * each item gets its own listener bound to the same activity, so the chosen action works on that
 * editor's site.
 */
package app.bookmarkedit.handlers;

import alook.browser.R;
import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.view.View;

import app.ui.BottomSheetMenu;
import kotlin.jvm.internal.Intrinsics;

public final class IconMenuClickListener implements View.OnClickListener {
    public final BookmarkEditActivity activity;

    @Override
    public final void onClick(View view) {
        BookmarkEditActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The clicked view is the sheet's anchor, so a null view throws here before any menu is
        // built.
        Intrinsics.checkNotNullExpressionValue(view, "it");
        BottomSheetMenu menu = BottomSheetMenu.Builder.ofResources(activity, R.string.edit_icon, R.string.reset_icon_hint, view);
        // Every item is added with the same two false flags and 6, which go to addItemDefault
        // unchanged.
        BottomSheetMenu.addItemDefault(menu, R.string.image_url, false, false, new ImageUrlListener(activity), 6);
        BottomSheetMenu.addItemDefault(menu, R.string.choose_an_image, false, false, new ChooseImageListener(activity), 6);
        BottomSheetMenu.addItemDefault(menu, R.string.change_background_color, false, false, new BackgroundColorListener(activity), 6);
        BottomSheetMenu.addItemDefault(menu, R.string.reset_icon, false, false, new ResetIconListener(activity), 6);
        menu.show();
    }

    public IconMenuClickListener(BookmarkEditActivity activity) {
        this.activity = activity;
    }
}
