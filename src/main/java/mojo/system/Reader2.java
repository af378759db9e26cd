/*
 * Handle type that reads a ByteBuffer given a long flags value and writes a ByteBuffer. ReadFlags
 * supplies a frozen DEFAULT with no bits set by this code.
 */
package mojo.system;

import java.nio.ByteBuffer;

public interface Reader2 extends Handle {
    ByteBuffer read(long flags);

    void write(ByteBuffer buffer);

    final class ReadFlags extends FlagSet<ReadFlags> {
        public static final ReadFlags DEFAULT;

        static {
            // Marked immutable before it is published, so every user shares an unchangeable
            // instance.
            ReadFlags flags = new ReadFlags();
            flags.immutable = true;
            DEFAULT = flags;
        }
    }
}
