/*
 * Navigates back, chosen by kind. Kind 0 runs FileActivity.onBackPressed. Any other kind asks the
 * bookmark fragment's listener to reload, then pops the host activity's fragment back stack.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileActivity;
import alook.browser.historyandbookmark.BookmarkListFragment;

import app.history.ui.BrowserCallbacks;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onBackPressed();
        return;
      }
      default: {
        final BookmarkListFragment fragment = (BookmarkListFragment) target;
        int i = BookmarkListFragment.rootScrollPosition;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        BrowserCallbacks callbacks = fragment.listener;
        // Each of the listener, the activity and the fragment manager is skipped when null, so a
        // reload can still happen when no pop does, and the reverse.
        if (callbacks != null) {
          callbacks.reload();
        }
        FragmentActivity ac = fragment.getActivity();
        if (ac != null) {
          FragmentManager fm = ac.getSupportFragmentManager();
          if (fm != null) {
            fm.popBackStack();
          }
        }
        return;
      }
    }
  }
}
