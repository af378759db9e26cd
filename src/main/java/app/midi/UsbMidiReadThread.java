/*
 * Thread that waits on the USB connection for completed requests. For each inbound request it
 * posts the data to the device's handler as a MidiDataPostTask, then queues the same buffer again
 * so reading continues. The thread stops when requestWait returns null.
 */
package app.midi;

import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.chromium.midi.UsbMidiDeviceAndroid;

public final class UsbMidiReadThread extends Thread {
    public final UsbMidiDeviceAndroid device;
    public final Map buffers;

    public UsbMidiReadThread(UsbMidiDeviceAndroid device, HashMap buffers) {
        this.device = device;
        this.buffers = buffers;
    }

    @Override
    public final void run() {
        while (true) {
            UsbRequest request = this.device.a.requestWait();
            if (request == null) {
                return;
            }
            UsbEndpoint endpoint = request.getEndpoint();
            // 128 is UsbConstants.USB_DIR_IN. Completions in the other direction are skipped and
            // not queued again here.
            if (endpoint.getDirection() != 128) {
                continue;
            }
            ByteBuffer buffer = (ByteBuffer) buffers.get(endpoint);
            int position = buffer.position();
            // USB MIDI events are 4-byte packets, so a zero byte at a packet start marks the end
            // of the data. For example, with position 12 and byte 8 zero, 8 bytes are forwarded.
            for (int i = 0; i < position; i += 4) {
                if (buffer.get(i) == 0) {
                    position = i;
                    break;
                }
            }
            // The buffer is rewound before reading, so the copy starts at 0. It is rewound again
            // afterwards so the requeue starts from the beginning.
            if (position > 0) {
                ((Buffer) buffer).rewind();
                byte[] bytes = new byte[position];
                buffer.get(bytes, 0, position);
                UsbMidiDeviceAndroid device = this.device;
                int endpointNumber = endpoint.getEndpointNumber();
                device.d.post(new MidiDataPostTask(device, endpointNumber, bytes));
            }
            ((Buffer) buffer).rewind();
            // Queued with its full capacity, so the next transfer can fill the whole buffer.
            request.queue(buffer, buffer.capacity());
        }
    }
}
