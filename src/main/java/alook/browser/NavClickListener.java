/*
 * A click handler whose action depends on kind. Kind 0 closes the privacy screen, kind 1 opens the
 * book settings screen from the text and EPUB reader, and any other kind runs the bottom toolbar's
 * back callback. The target is stored as a KeyEvent.Callback and cast according to kind, so the
 * kind must match the target passed in or the cast throws.
 */
package alook.browser;

import alook.browser.ebook.BookConfigActivity;
import alook.browser.ebook.TxtEpubReaderActivity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;
import app.ui.BottomToolbar;

public final class NavClickListener implements View.OnClickListener {
  public final KeyEvent.Callback target;

  public final int kind;

  public NavClickListener(KeyEvent.Callback callback, int i) {
    this.kind = i;
    this.target = callback;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0: {
        Activity activity = (PrivacyActivity) this.target;
        activity.finish();
        return;
      }
      case 1: {
        TxtEpubReaderActivity activity = (TxtEpubReaderActivity) this.target;
        // The empty Pair array means the intent carries no extras.
        activity.startActivity(AnkoInternals.createIntent(activity, BookConfigActivity.class, new Pair[0]));
        return;
      }
      default: {
        BottomToolbar toolbar = (BottomToolbar) this.target;
        toolbar.getBackCallback().invoke();
        return;
      }
    }
  }
}
