package alook.browser;

import android.content.DialogInterface;

/**
 * A listener with no action of its own; closing the dialog is the only effect.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    // Nothing to do; the dialog closes by itself.
  }
}
