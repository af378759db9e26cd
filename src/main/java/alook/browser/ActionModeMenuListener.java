/*
 * Handles a tap on an item in the text-selection action-mode menu: it closes the action mode and
 * then gives the captured selected text to the browser activity.
 */
package alook.browser;

import android.view.ActionMode;
import android.view.MenuItem;

public final class ActionModeMenuListener implements MenuItem.OnMenuItemClickListener {
  public final BrowserActivity activity;
  public final ActionMode mode;
  public final String selectedText;

  public ActionModeMenuListener(ActionMode actionMode, BrowserActivity browserActivity, String str) {
    this.mode = actionMode;
    this.activity = browserActivity;
    this.selectedText = str;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    this.mode.finish();
    this.activity.handleSelectedText(this.selectedText);
    // The click is always reported as handled.
    return true;
  }
}
