package log

/** The error logger under the name these callers use; it is logging.Logger2. */
typealias Logger2 = logging.Logger2
