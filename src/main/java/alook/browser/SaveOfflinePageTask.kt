/*
 * Copies a page's saved HTML file into place on an Anko background context, and can also copy its
 * resource folder, then posts the result to the main thread. On IO failure it deletes only what it
 * created. The staging folder is cleared on every path, and errors that are not IO errors are
 * rethrown after that cleanup.
 */
package alook.browser

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext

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
    private val htmlFile: Ref.ObjectRef<File>,
    private val copyResources: Boolean
) : (AnkoAsyncContext<*>) -> Unit {

    override fun invoke(scope: AnkoAsyncContext<*>) {
        with(scope) {
            val saveResult = Ref.BooleanRef()
            var isHtmlCreation = false
            var isDirCreation = false
            var caughtException: Throwable? = null
            try {
                // When success is false nothing is written and saveResult stays false, so the
                // result posted below reports a failure.
                if (success) {
                    if (copyResources && sourceDir.exists()) {
                        // mkdir returns false when resourceDir already exists, so an existing
                        // folder stops the save and, since isDirCreation is still false, is left
                        // untouched.
                        if (!resourceDir.mkdir()) {
                            throw IOException("Cannot create resource directory")
                        }
                        isDirCreation = true
                        sourceDir.copyRecursively(resourceDir)
                    }
                    // createNewFile returns false for an existing file, which likewise stops the
                    // save without deleting that file.
                    if (!htmlFile.element.createNewFile()) {
                        throw IOException("Cannot create HTML file")
                    }
                    isHtmlCreation = true
                    inputFile.copyTo(htmlFile.element, true)
                    saveResult.element = true
                }
            } catch (exception: IOException) {
                saveResult.element = false
            } catch (exception: Throwable) {
                caughtException = exception
            }
            // Remove only what this task created when saving did not complete
            if (!saveResult.element) {
                if (isHtmlCreation) {
                    htmlFile.element.delete()
                }
                if (isDirCreation) {
                    resourceDir.deleteRecursively()
                }
            }
            stagingDir.deleteRecursively()
            if (caughtException != null) {
                // Staging is already cleared at this point, so a non-IO error skips only the
                // result post.
                throw caughtException
            }
            Handler(Looper.getMainLooper()).post(SaveFileRunnable(activityRef, saveResult, htmlFile, pageTitle))
        }
    }
}
