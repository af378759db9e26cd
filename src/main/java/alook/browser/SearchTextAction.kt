package alook.browser

import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Action to search the text of the dialog's edit field
 */
class SearchTextAction(
    private val activity: BrowserActivity,
    private val editTextRef: Ref.ObjectRef<EditText>
) : () -> Unit {
    override fun invoke() {
        // The field is read when invoked, so the user's edits to the text are searched.
        activity.navigateToInput(editTextRef.element.text.toString(), true)
    }
}
