/*
 * Delivers a device list found by discovery to the fragment, replacing its device list and
 * rebinding the list view.
 */
package dlna;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class DiscoveryUpdateRunnable implements Runnable {
    public DiscoveryUpdateRunnable(DlnaFragment owner, DlnaClient controller, List discovered) {
        this.owner = owner;
        this.controller = controller;
        this.discovered = discovered;
    }

    public final DlnaFragment owner;
    public final DlnaClient controller;
    public final List discovered;

    @Override
    public void run() {
        DlnaFragment owner = this.owner;
        DlnaClient controller = this.controller;
        List discovered = this.discovered;
        // Results from a client that is no longer the fragment's current discovery are dropped, so
        // an older search cannot overwrite newer results.
        if (owner.discovery == controller) {
            // The list reference itself is stored, so the fragment and this runnable share one
            // list object.
            owner.devices = discovered;
            RecyclerView recyclerView = owner.recyclerView;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
