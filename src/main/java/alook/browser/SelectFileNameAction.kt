/*
 * Highlights the proposed file name in the EditText held by editRef, leaving any extension
 * unselected.
 */
package alook.browser

import android.widget.EditText
import app.ui.util.getFileExtensionFromUrl
import kotlin.jvm.internal.Ref

class SelectFileNameAction(
    private val name: String,
    private val editRef: Ref.ObjectRef<EditText>
) : Function0<Unit> {

    override fun invoke() {
        val ext = getFileExtensionFromUrl(name)
        val edit = editRef.element
        // An empty or "bin" extension selects the whole name; for "clip.mp4" the end is 8-3-1 = 4,
        // which selects "clip".
        if (ext.isEmpty() || ext == "bin") {
            edit?.setSelection(0, name.length)
        } else {
            // Select the name without its extension.
            edit?.setSelection(0, name.length - ext.length - 1)
        }
    }
}
