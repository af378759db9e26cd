package alook.browser.settings

import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import app.settings.ActionItem

/** Callback that opens the homepage editor using the holder's current item. */
class EditHomePage(
    val onSelected: (ActionItem) -> Unit,
    val homePageItem: Ref.ObjectRef<ActionItem>,
) : (DialogInterface) -> Unit {
    /**
     * The holder is read at click time, so a later assignment is seen; if it is still null this
     * throws.
     */
    override fun invoke(dialog: DialogInterface) {
        onSelected(
            homePageItem.element
                ?: throw UninitializedPropertyAccessException("lateinit property homePageItem has not been initialized")
        )
    }
}
