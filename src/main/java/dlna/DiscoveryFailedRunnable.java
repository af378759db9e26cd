/*
 * Reports a failed device discovery to the fragment by hiding its progress view and showing a
 * short failure toast.
 */
package dlna;

import alook.browser.R;

import android.view.View;
import android.widget.Toast;

public final class DiscoveryFailedRunnable implements Runnable {
    public final DlnaFragment owner;
    public final DlnaClient controller;

    public DiscoveryFailedRunnable(DlnaFragment owner, DlnaClient controller) {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public void run() {
        DlnaFragment owner = this.owner;
        DlnaClient controller = this.controller;
        // Only the client that is still the fragment's current discovery may touch the UI, so a
        // failure from a replaced client is ignored.
        if (owner.discovery == controller) {
            View view = owner.discoveryProgress;
            view.setVisibility(8);
            Toast.makeText(owner.requireContext(), R.string.dlna_search_failed, 0).show();
        }
    }
}
