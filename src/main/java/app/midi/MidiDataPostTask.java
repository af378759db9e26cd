/*
 * Runnable posted by UsbMidiReadThread that passes one chunk of MIDI bytes through a native call,
 * together with its endpoint number and the device's g value. Nothing is sent when device.e is
 * true.
 */
package app.midi;

import J.N;

import org.chromium.midi.UsbMidiDeviceAndroid;

public final class MidiDataPostTask implements Runnable {
    public final UsbMidiDeviceAndroid device;
    public final int endpointNumber;
    public final byte[] data;

    public MidiDataPostTask(UsbMidiDeviceAndroid device, int endpointNumber, byte[] data) {
        this.device = device;
        this.endpointNumber = endpointNumber;
        this.data = data;
    }

    @Override
    public final void run() {
        if (device.e) {
            return;
        }
        a8.b_2.b();
        new ChromeUserAgentHelper();
        long timestamp = device.g;
        N._V_IJO(26, endpointNumber, timestamp, data);
    }
}
