/*
 * Reads the input's data as a read-only buffer and returns its bytes as a byte[] inside b3.b_2.
 * The backing array is shared only when a check passes: the buffer must be writable and
 * array-backed, start at offset 0 and span the whole array. Otherwise the bytes are copied.
 */
package app.midi;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import t2.x_2;

public final class ReadOnlyBufferTransform implements f3.d_2 {
    @Override
    public x_2 a(x_2 input, r2.h_2 options) {
        ByteBuffer buffer = ((e3.c_2) input.get()).a.a.a.getData().asReadOnlyBuffer();
        AtomicReference bufferRef = n3.a_2.a;
        n3.a_2.b_2 wrapper = null;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            wrapper = new n3.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit());
        }
        byte[] bytes;
        if (wrapper != null && wrapper.a == 0 && wrapper.b == wrapper.c.length) {
            bytes = buffer.array();
        } else {
            // The copy runs from index 0 to the limit, whatever the current position. A limit of
            // 10 gives a 10-byte array. Positioning this separate view leaves the source buffer's
            // position unchanged.
            ByteBuffer readOnly = buffer.asReadOnlyBuffer();
            bytes = new byte[readOnly.limit()];
            ((Buffer) readOnly).position(0);
            readOnly.get(bytes);
        }
        return new b3.b_2(bytes);
    }
}
