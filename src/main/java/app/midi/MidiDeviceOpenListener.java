/*
 * Callback for an opened MIDI device, run under the manager's lock. Unless manager.g is set, it
 * removes deviceInfo from manager.c and wraps a non-null device and adds it to manager.b. It
 * reports that single device natively when manager.a is already true. Once manager.c is empty
 * while a is false, it sends every device in b in one native call and sets a, so later opens take
 * the single-device path.
 */
package app.midi;

import J.N;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;

import org.chromium.midi.MidiDeviceAndroid;
import org.chromium.midi.MidiManagerAndroid;

public final class MidiDeviceOpenListener implements MidiManager.OnDeviceOpenedListener {
    public final MidiManagerAndroid manager;
    public final MidiDeviceInfo deviceInfo;

    public MidiDeviceOpenListener(MidiManagerAndroid manager, MidiDeviceInfo deviceInfo) {
        this.manager = manager;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final void onDeviceOpened(MidiDevice device) {
        MidiManagerAndroid manager = this.manager;
        MidiDeviceInfo deviceInfo = this.deviceInfo;
        synchronized (manager) {
            if (!manager.g) {
                manager.c.remove(deviceInfo);
                // A device that failed to open (null) is still removed from manager.c, so it
                // counts toward finishing the batch.
                if (device != null) {
                    MidiDeviceAndroid deviceAndroid = new MidiDeviceAndroid(device);
                    manager.b.add(deviceAndroid);
                    if (manager.a) {
                        new ReadOnlyBufferTransform();
                        N._V_JO(100, manager.f, deviceAndroid);
                    }
                }
                if (!manager.a && manager.c.isEmpty()) {
                    new ReadOnlyBufferTransform();
                    N._V_JO(102, manager.f, (MidiDeviceAndroid[]) manager.b.toArray(new MidiDeviceAndroid[0]));
                    manager.a = true;
                }
            }
        }
    }
}
