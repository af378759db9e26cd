package app.deviceid;

import android.content.Context;

/**
 * Shared state: the connection sets deviceIdInterface on connect and clears it on disconnect.
 */
public final class DeviceIdHolder {
    public Context context = null;
    public ze.a_2 deviceIdInterface;
    public DeviceIdServiceConnection connection;

    public interface Callback2<T> {
        void onComplete();
    }
}
