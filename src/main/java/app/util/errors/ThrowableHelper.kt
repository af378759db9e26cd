/*
 * Attaches a suppressed exception, calling Throwable.addSuppressed when the reflected SDK level is
 * null or at least 19, and the superclass path otherwise.
 */
package app.util.errors

import util.suppression.ThrowableSuppressor

open class ThrowableHelper : ThrowableSuppressor() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) =
        when (SdkInt.value) {
            null, in 19..Int.MAX_VALUE -> cause.addSuppressed(exception)
            else -> super.addSuppressed(cause, exception)
        }

    object SdkInt {
        /**
         * Read once by reflection; a missing class, a non-Int value or a value of 0 or less gives
         * null.
         */
        val value: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null] as? Int
        }.getOrNull()
            ?.takeIf { it > 0 }
    }
}
