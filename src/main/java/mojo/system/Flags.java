/*
 * Holds ImmutableFlags, a FlagSet whose DEFAULT has bit 1 set and is frozen. The static block
 * refuses to change a flag set already marked immutable, then sets the bit, then freezes the set.
 */
package mojo.system;

public interface Flags {
    final class ImmutableFlags extends FlagSet<ImmutableFlags> {
        public static final ImmutableFlags DEFAULT;

        static {
            new ImmutableFlags().immutable = true;
            ImmutableFlags flags = new ImmutableFlags();
            // Guards each write: a set marked immutable throws UnsupportedOperationException
            // instead of changing.
            if (flags.immutable) {
                throw new UnsupportedOperationException("Flags is immutable.");
            }
            // Sets bit 1 before freezing, so DEFAULT's value has that bit on.
            flags.value |= 1;
            flags.immutable = true;
            DEFAULT = flags;
            FlagSet otherFlags = new ImmutableFlags();
            if (otherFlags.immutable) {
                throw new UnsupportedOperationException("Flags is immutable.");
            }
            otherFlags.value = 2 | otherFlags.value;
            otherFlags.immutable = true;
        }
    }
}
