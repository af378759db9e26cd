/*
 * Has the shape of the onError callback for Kotlin's recursive file copy. It stores the failure
 * message in the shared holder and returns SKIP so the copy moves on.
 */
package alook.browser.files.fragment

import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

class IgnoreErrorHandler(private val errorMessage: Ref.ObjectRef<String?>) :
    (File, IOException) -> OnErrorAction {
    override fun invoke(file: File, exception: IOException): OnErrorAction {
        // Each failure overwrites the previous message, so only the last one is kept.
        errorMessage.element = exception.localizedMessage
        return OnErrorAction.SKIP
    }
}
