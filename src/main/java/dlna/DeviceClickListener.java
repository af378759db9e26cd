/*
 * Handles a tap on one DLNA device row: it stores the device's identifier and name as the last
 * chosen device under two fixed keys, then asks the fragment's list adapter to rebind every row.
 */
package dlna;

import alook.browser.AppUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DeviceClickListener implements View.OnClickListener {
    public final DlnaFragment owner;
    public final DlnaDevice device;

    public DeviceClickListener(DlnaFragment owner, DlnaDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        DlnaFragment fragment = this.owner;
        DlnaDevice device = this.device;
        String str = device.identifier();
        AppUtils.putString("dlnaLastDeviceId", str);
        String p1 = device.getName();
        AppUtils.putString("lastDeviceName", p1);
        RecyclerView recyclerView = fragment.recyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no adapter attached there is nothing to refresh, but the stored identifier and name
        // still change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
