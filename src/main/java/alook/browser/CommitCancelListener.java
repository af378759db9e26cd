/*
 * Runs the given commit callback when a dialog is cancelled, for example by a back press or an
 * outside tap, so cancelling still commits.
 */
package alook.browser;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class CommitCancelListener implements DialogInterface.OnCancelListener {
  public final Function0 commitCallback;

  public CommitCancelListener(Function0 function0) {
    this.commitCallback = function0;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    this.commitCallback.invoke();
  }
}
