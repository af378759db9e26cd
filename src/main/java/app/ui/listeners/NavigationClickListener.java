package app.ui.listeners;

import alook.browser.files.activity.FileActivity;
import alook.browser.historyandbookmark.BookmarkListFragment;

import app.history.ui.BrowserCallbacks;

import android.view.View;

import androidx.fragment.app.b0_2;

/**
 * kind 0 expects a FileActivity; any other value expects a BookmarkListFragment. A mismatched
 * target fails the cast.
 */
public final class NavigationClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public NavigationClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0: {
        final FileActivity activity = (FileActivity) target;
        int i = FileActivity.initialValue;
        x9.g_2.e(activity, "this$0");
        activity.onBackPressed();
        return;
      }
      default: {
        final BookmarkListFragment fragment = (BookmarkListFragment) target;
        int i = BookmarkListFragment.rootScrollPosition;
        x9.g_2.e(fragment, "this$0");
        BrowserCallbacks brow = fragment.listener;
        // Reload runs first, then the fragment manager call. Each step is skipped when its object
        // is null.
        if (brow != null) {
          brow.reload();
        }
        androidx.fragment.app.r_2 ac = fragment.h();
        if (ac != null) {
          b0_2 fm = ac.x0();
          if (fm != null) {
            fm.u(fm.new l_2(-1, 0), false);
          }
        }
        return;
      }
    }
  }
}
