package app.file

/**
 * limited is true once found reaches the limit. skipped counts unreadable entries.
 */
public data class FileSearchProgress(
    public val scanned: Long,
    public val found: Int,
    public val skipped: Int,
    @JvmField
    public val limited: Boolean,
) {
    /** The counts in the order the search screen writes them: found, limited, skipped, scanned. */
    public constructor(foundCount: Int, isLimited: Boolean, skippedCount: Int, scannedCount: Long) : this(scannedCount, foundCount, skippedCount, isLimited)
}
