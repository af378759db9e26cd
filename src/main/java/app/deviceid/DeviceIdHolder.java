/*
 * Shared state for the device-id binding. DeviceIdServiceConnection sets deviceIdInterface on
 * connect and clears it on disconnect.
 */
package app.deviceid;

import android.content.Context;
import org.repackage.com.zui.deviceidservice.IDeviceidInterface;

public final class DeviceIdHolder {
    public Context context = null;
    public IDeviceidInterface deviceIdInterface;
    public DeviceIdServiceConnection connection;

    public interface Callback2<T> {
        void onComplete();
    }
}
