/*
 * Passes a dialog's cancel event on to the listener the WeakListenerDialog stores in
 * cancelListenerRef, reaching both the dialog and that listener through references so this
 * forwarder keeps neither alive.
 */
package app.browser.menu;

import android.content.DialogInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class WeakCancelForwarder implements DialogInterface.OnCancelListener {

    public final WeakReference weakDialog;

    public WeakCancelForwarder(WeakReference weakDialog) {
        this.weakDialog = weakDialog;
    }

    @Override public final void onCancel(DialogInterface di) {
        WeakReference weakThis = weakDialog;
        WeakListenerDialog dialog = (WeakListenerDialog) weakThis.get();
        // The cancel is dropped without error if the dialog is gone, no listener reference is
        // stored, or the listener itself has been cleared.
        if (dialog != null) {
            Reference cancelListenerRef = dialog.cancelListenerRef;
            if (cancelListenerRef != null) {
                DialogInterface.OnCancelListener outer = (DialogInterface.OnCancelListener) cancelListenerRef.get();
                if (outer != null) {
                    outer.onCancel(di);
                }
            }
        }
    }
}
