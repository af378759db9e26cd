package logging

/** Logs errors the app recovers from, under the name the settings screen uses. */
object Logger {
    @JvmStatic fun error(e: Throwable?) = Logger2.logException(e)
}
