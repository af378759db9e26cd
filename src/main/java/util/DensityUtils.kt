package util

import android.content.Context
import java.io.Closeable

/**
 * dp to pixel conversions (as Anko's dip: the value times the display density, truncated), and
 * closing a stream at the end of a block.
 */
object DensityUtils {
    @JvmStatic fun dip(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
    @JvmStatic fun dip(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density).toInt()
    @JvmStatic fun dp(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dpToPx(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dpToPxInt(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dpToPxFloat(value: Float, context: Context): Float = value * context.resources.displayMetrics.density

    /** Closes [closeable]; a failure to close is added to [cause] when the block already failed. */
    @JvmStatic fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (e: Throwable) {
            cause.addSuppressed(e)
        }
    }
}
