/*
 * Relays a dialog's show event to the OnShowListener kept in the WeakListenerDialog's
 * showListenerRef; the dialog is reached through a weak reference so this listener does not keep
 * it alive.
 */
package app.browser.menu;

import android.content.DialogInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class WeakShowForwarder implements DialogInterface.OnShowListener {

    public final WeakReference weakDialog;

    public WeakShowForwarder(WeakReference weakDialog) {
        this.weakDialog = weakDialog;
    }

    @Override public final void onShow(DialogInterface di) {
        WeakReference weakThis = weakDialog;
        WeakListenerDialog dialog = (WeakListenerDialog) weakThis.get();
        // The event is dropped if the dialog has been collected, no listener reference is stored,
        // or the stored listener has been cleared.
        if (dialog != null) {
            Reference showListenerRef = dialog.showListenerRef;
            if (showListenerRef != null) {
                DialogInterface.OnShowListener outer = (DialogInterface.OnShowListener) showListenerRef.get();
                if (outer != null) {
                    outer.onShow(di);
                }
            }
        }
    }
}
