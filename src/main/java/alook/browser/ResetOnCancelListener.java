/*
 * On dialog cancel, if the e-book tour flag is set, clears it and shows the tour again.
 */
package alook.browser;

import android.content.DialogInterface;

public final class ResetOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (BrowserTour.ebookTourOpened) {
            // The flag is cleared before showTour, so each set of the flag leads to only one
            // reshow.
            BrowserTour.ebookTourOpened = false;
            BrowserTour.showTour();
        }
    }
}
