/*
 * Placeholder handle that implements all four handle interfaces at once. It reports itself
 * invalid, has a no-op close, null flags and position 0. Each conversion method returns the same
 * object. Every read, write or result call throws HandleException(3), so callers holding it get a
 * failure instead of data.
 */
package mojo.system;

import java.nio.ByteBuffer;
import java.util.List;

import org.chromium.mojo.system.ResultAnd;

public final class EmptyHandle implements Session, Pipe, Handle, Reader2 {
    /**
     * One shared instance; the object has no state, so it can be reused anywhere.
     */
    public static final EmptyHandle EMPTY = new EmptyHandle();

    @Override
    public final boolean isValid() {
        // False here tells callers this handle carries nothing.
        return false;
    }

    @Override
    public final void close() {
    }

    @Override
    public final Flags getFlags() {
        return null;
    }

    @Override
    public final long getPosition() {
        return 0L;
    }

    @Override
    public final Session getReader() {
        return this;
    }

    @Override
    public final void write(ByteBuffer buffer) {
        // All data operations throw the same HandleException code.
        throw new HandleException(3);
    }

    @Override
    public final ByteBuffer read(long flags) {
        throw new HandleException(3);
    }

    @Override
    public final void readInto(ByteBuffer buf, List chunks) {
        throw new HandleException(3);
    }

    @Override
    public final ResultAnd getResult() {
        throw new HandleException(3);
    }

    @Override
    public final Reader2 asBuffered() {
        // Returns this, so converting between views keeps the same empty handle.
        return this;
    }

    @Override
    public final Pipe asStream() {
        return this;
    }

    @Override
    public final Pipe asReader() {
        return this;
    }
}
