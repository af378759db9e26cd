/*
 * ServiceConnection that stores the bound IDeviceidInterface in the shared DeviceIdHolder on
 * connect and sets it to null on disconnect. Readers of the holder therefore see null whenever no
 * service is attached.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import org.repackage.com.zui.deviceidservice.IDeviceidInterface;

public final class DeviceIdServiceConnection implements ServiceConnection {
    public final DeviceIdHolder holder;

    public DeviceIdServiceConnection(DeviceIdHolder holder) {
        this.holder = holder;
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IDeviceidInterface proxy;
        int stubValue = IDeviceidInterface.Stub.TRANSACTION_getOAID;
        // A null binder leaves the holder's interface null.
        if (iBinder == null) {
            proxy = null;
        } else {
            // In the same process queryLocalInterface returns the service object, which is used
            // directly. Across processes it returns null, and a Stub.Proxy wraps the binder so
            // calls go through binder transactions.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            proxy = (queryLocalInterface == null || !(queryLocalInterface instanceof IDeviceidInterface)) ? new IDeviceidInterface.Stub.Proxy(iBinder) : (IDeviceidInterface) queryLocalInterface;
        }
        this.holder.deviceIdInterface = proxy;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.holder.deviceIdInterface = null;
    }
}
