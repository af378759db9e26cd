package app.bridge;

/**
 * A simple mutable long holder.
 *
 */
public final class TimestampHolder {
    /**
     * Starts at 0 and is read and written without synchronization.
     */
    public long timestamp;
}
