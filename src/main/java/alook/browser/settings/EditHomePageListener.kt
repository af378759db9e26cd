/*
 * Click handler that reads the home page item from a shared reference cell and passes it to the
 * edit callback. If the cell is still empty when the click happens, an
 * UninitializedPropertyAccessException is thrown and the callback does not run.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.ActionItem
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class EditHomePageListener(
    private val onEdit: (ActionItem) -> Unit,
    private val itemRef: Ref.ObjectRef<ActionItem?>,
) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // The captured home page item behaves like a lateinit property
        onEdit(itemRef.element ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized"))
    }
}
