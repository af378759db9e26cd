/*
 * Dialog callback that marks the ad-block hint as shown. It then shows an element-hidden snackbar
 * whose undo action hands the element, selector and path to ElementHidingRemover.
 */
package alook.browser

import android.content.DialogInterface
import com.torbelix.xwalk.refactor.f_2

class UndoHiddenElementAction(
    private val activity: BrowserActivity,
    private val element: f_2,
    private val hiddenSelector: String,
    private val hiddenPath: String
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.adblockHintShown = true
        activity.showSnackbar(
            Dimens.getStringRes(R.string.element_hidden),
            R.string.undo,
            true,
            ElementHidingRemover(element, hiddenSelector, hiddenPath)
        )
    }
}
