/*
 * Async task that deletes the file held in the pair's first element.
 */
package alook.browser

import org.jetbrains.anko.AnkoAsyncContext
import java.io.File

class FileDeleteTask(private val pair: Pair<File, String>) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        pair.first.delete()
    }
}
