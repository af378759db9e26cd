/*
 * Handle type with a reader view, buffer-filling reads and a result accessor. It also holds Chunk,
 * a plain data holder, three FlagSet types each with a frozen DEFAULT that this code sets no bits
 * on, and Holder, which starts with DefaultFlags.DEFAULT.
 */
package mojo.system;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.chromium.mojo.system.ResultAnd;

public interface Pipe extends Handle {
    Pipe asReader();

    void readInto(ByteBuffer byteBuffer, List list);

    ResultAnd getResult();

    /**
     * Mutable holder with public fields and no checks between them.
     */
    public static final class Chunk {
        public byte[] data;
        public long[] offsets;
        public ArrayList parts;
    }

    public static final class ResetFlags extends FlagSet<ResetFlags> {
        public static final ResetFlags DEFAULT;

        static {
            // Frozen right after creation, so the shared DEFAULT cannot be changed later.
            ResetFlags flags = new ResetFlags();
            flags.immutable = true;
            DEFAULT = flags;
        }
    }

    public static final class ClearFlags extends FlagSet<ClearFlags> {
        public static final ClearFlags DEFAULT;

        static {
            ClearFlags flags = new ClearFlags();
            flags.immutable = true;
            DEFAULT = flags;
        }
    }

    public static final class DefaultFlags extends FlagSet<DefaultFlags> {
        public static final DefaultFlags DEFAULT;

        static {
            DefaultFlags flags = new DefaultFlags();
            flags.immutable = true;
            DEFAULT = flags;
        }
    }

    public static final class Holder {
        /**
         * Starts out pointing at the shared frozen default, which callers can replace.
         */
        public DefaultFlags flags = DefaultFlags.DEFAULT;
    }
}
