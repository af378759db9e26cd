/* Stand-in for the web engine's Bluetooth device (Chromium): only the members the project calls. */
package org.chromium.device.bluetooth;

import java.util.HashMap;

/** A Bluetooth device the engine talks to; no devices are found here, so its maps stay empty. */
public final class ChromeBluetoothDevice {
    /** The engine's descriptors by the platform descriptor they wrap. */
    public final HashMap<Wrappers$BluetoothGattDescriptorWrapper, ChromeBluetoothRemoteGattDescriptor> f = new HashMap<>();

    /** The device's GATT callback. */
    public final class a_2 {
        public final ChromeBluetoothDevice this$0 = ChromeBluetoothDevice.this;
    }
}
