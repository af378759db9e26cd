/*
 * Serves three targets, chosen by kind. Kind 0 finishes a FileSearchActivity, 1 toggles edit mode
 * on a BookmarkListFragment, and any other value dismisses a BottomSheetMenu. target must have the
 * type its kind casts to, or a ClassCastException follows, and a null target is rejected by
 * Intrinsics.checkNotNullParameter, which throws.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileSearchActivity;
import alook.browser.historyandbookmark.BookmarkListFragment;

import android.view.View;

import app.ui.BottomSheetMenu;
import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public DismissClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0: {
        final FileSearchActivity activity = (FileSearchActivity) target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
        return;
      }
      case 1: {
        final BookmarkListFragment fragment = (BookmarkListFragment) target;
        int i = BookmarkListFragment.rootScrollPosition;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.toggleEditMode();
        return;
      }
      default: {
        final BottomSheetMenu menu = (BottomSheetMenu) target;
        Intrinsics.checkNotNullParameter(menu, "this$0");
        menu.dismiss();
        return;
      }
    }
  }
}
