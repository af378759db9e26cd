/*
 * Runnable that makes native call 63 with manager.f under the manager's lock unless manager.g is
 * set. The lock is the same one MidiDeviceOpenListener holds, so the two never interleave.
 */
package app.midi;

import J.N;

import org.chromium.midi.MidiManagerAndroid;

public final class MidiManagerInitTask implements Runnable {
    public final MidiManagerAndroid manager;

    public MidiManagerInitTask(MidiManagerAndroid manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized (manager) {
            if (manager.g) {
                return;
            }
            new ReadOnlyBufferTransform();
            N._V_J(63, manager.f);
        }
    }
}
