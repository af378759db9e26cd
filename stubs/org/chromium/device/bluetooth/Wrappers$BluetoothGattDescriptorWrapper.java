/* Stand-in for the web engine's Bluetooth wrappers (Chromium): only the members the project calls. */
package org.chromium.device.bluetooth;

/** Wraps a platform GATT descriptor. */
public final class Wrappers$BluetoothGattDescriptorWrapper {
}
