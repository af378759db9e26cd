package alook.browser

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Background task that saves a page to an HTML file, copying its resources when requested
 */
class SaveOfflinePageTask(
    private val sourceDir: File,
    private val resourceDir: File,
    private val inputFile: File,
    private val stagingDir: File,
    private val success: Boolean,
    private val pageTitle: String,
    private val activityRef: WeakReference<BrowserActivity>,
    private val htmlFile: x9.n_2<File>,
    private val copyResources: Boolean
) : (ge.d_2) -> Unit {

    /**
     * When success is false nothing is created, but staging is still removed and a result still
     * posted.
     */
    override fun invoke(scope: ge.d_2) {
        with(scope) {
            val saveResult = x9.j_2()
            // These flags record only what this task created, so cleanup never deletes
            // pre-existing files.
            var isHtmlCreation = false
            var isDirCreation = false
            var caughtException: Throwable? = null
            try {
                if (success) {
                    if (copyResources && sourceDir.exists()) {
                        // mkdir fails on an existing directory, so an existing one is never reused
                        // or deleted.
                        if (!resourceDir.mkdir()) {
                            throw IOException("Cannot create resource directory")
                        }
                        isDirCreation = true
                        v9.i_2.i(sourceDir, resourceDir, RethrowingErrorHandler)
                    }
                    // createNewFile returns false for an existing file, so an existing page is
                    // never overwritten.
                    if (!htmlFile.a.createNewFile()) {
                        throw IOException("Cannot create HTML file")
                    }
                    isHtmlCreation = true
                    v9.i_2.j(inputFile, htmlFile.a, true, 4)
                    saveResult.a = true
                }
            } catch (exception: IOException) {
                // An I/O failure becomes a false result that is still posted to the main thread.
                saveResult.a = false
            } catch (exception: Throwable) {
                // Other throwables are held so cleanup runs first; they are rethrown before
                // anything is posted.
                caughtException = exception
            }
            // Remove only what this task created when saving did not complete
            if (!saveResult.a) {
                if (isHtmlCreation) {
                    htmlFile.a.delete()
                }
                if (isDirCreation) {
                    v9.i_2.k(resourceDir)
                }
            }
            // The staging directory is removed on every path, whether saving succeeded or failed.
            v9.i_2.k(stagingDir)
            if (caughtException != null) {
                throw caughtException
            }
            // The result is delivered on the main looper; the activity is held only weakly.
            Handler(Looper.getMainLooper()).post(SaveFileRunnable(activityRef, saveResult, htmlFile, pageTitle))
        }
    }
}
