/*
 * Relays a dialog's dismiss event to the OnDismissListener stored in the WeakListenerDialog's
 * dismissListenerRef, holding the dialog only weakly so this listener does not keep it alive.
 */
package app.browser.menu;

import android.content.DialogInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class WeakDismissForwarder implements DialogInterface.OnDismissListener {

    public final WeakReference weakDialog;

    public WeakDismissForwarder(WeakReference weakDialog) {
        this.weakDialog = weakDialog;
    }

    @Override public final void onDismiss(DialogInterface di) {
        WeakReference weakThis = weakDialog;
        WeakListenerDialog dialog = (WeakListenerDialog) weakThis.get();
        // Any missing link drops the event without error: a collected dialog, a null
        // dismissListenerRef, or a listener that has already been cleared.
        if (dialog != null) {
            Reference dismissListenerRef = dialog.dismissListenerRef;
            if (dismissListenerRef != null) {
                DialogInterface.OnDismissListener outer = (DialogInterface.OnDismissListener) dismissListenerRef.get();
                if (outer != null) {
                    outer.onDismiss(di);
                }
            }
        }
    }
}
