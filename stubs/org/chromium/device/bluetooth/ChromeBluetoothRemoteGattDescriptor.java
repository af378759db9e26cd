/* Stand-in for the web engine's Bluetooth descriptor (Chromium): only the members the project calls. */
package org.chromium.device.bluetooth;

/** A GATT descriptor with its native peer handle, zero when there is none. */
public final class ChromeBluetoothRemoteGattDescriptor {
    public long a;
}
