package alook.browser

import app.action.AsyncScope
import java.io.File

class FileDeleteTask(private val pair: Pair<File, String>) : (AsyncScope) -> Unit {
    /**
     * The result of delete is ignored. The pair's string is unused.
     */
    override fun invoke(scope: AsyncScope) {
        pair.first.delete()
    }
}
