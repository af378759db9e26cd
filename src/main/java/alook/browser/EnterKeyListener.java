/*
 * A key listener for a dialog's input view: pressing Enter runs the commit callback and closes the
 * dialog.
 */
package alook.browser;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

public final class EnterKeyListener implements View.OnKeyListener {
  public final Function0 commitCallback;
  public final AlertDialog dialog;

  public EnterKeyListener(Function0 function0, AlertDialog alertDialog) {
    this.commitCallback = function0;
    this.dialog = alertDialog;
  }

  @Override
  public final boolean onKey(View view, int i, KeyEvent keyEvent) {
    Function0 commitCallback = this.commitCallback;
    AlertDialog dialog = this.dialog;
    boolean handled;
    // 66 is the Enter key; commit on key down
    if (i == 66) {
      int action = keyEvent.getAction();
      handled = true;
      // Enter is consumed on both key down and key up, but the commit runs only on the down event
      // (action 0), so one press commits once. Every other key returns false and is left to the
      // view.
      if (action == 0) {
        commitCallback.invoke();
        dialog.dismiss();
      }
    } else {
      handled = false;
    }
    return handled;
  }
}
