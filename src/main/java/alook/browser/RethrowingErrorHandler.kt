/*
 * File error handler that rethrows the given IOException unchanged and ignores the file.
 */
package alook.browser

import java.io.File
import java.io.IOException

internal object RethrowingErrorHandler : Function2<File, IOException, Unit> {
    override fun invoke(file: File, error: IOException) {
        throw error
    }
}
