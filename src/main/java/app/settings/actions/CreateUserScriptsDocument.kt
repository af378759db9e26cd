/*
 * Opens the system picker for creating a document, passing a suggested JSON file name and
 * launching from the fragment. The result comes back to it under REQUEST_CREATE_DOCUMENT.
 */
package app.settings.actions

import android.content.DialogInterface
import android.content.Intent

internal class CreateUserScriptsDocument(
    private val manager: UserScriptFragment
) : Function1<DialogInterface, Unit> {

    private companion object {
        const val REQUEST_CREATE_DOCUMENT = 20942
    }

    override fun invoke(it: DialogInterface) {
        manager.startActivityForResult(
            Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                setType("application/json")
                // CATEGORY_OPENABLE limits the picker to locations whose URI can be opened as a
                // stream.
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_TITLE, "Alook-UserScripts.json")
            },
            REQUEST_CREATE_DOCUMENT
        )
    }
}
