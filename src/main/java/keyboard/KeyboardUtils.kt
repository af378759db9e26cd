/*
 * Shows or hides the soft keyboard for a view; a null view is ignored, and a missing input method
 * service makes the call do nothing.
 */
package keyboard

import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows or hides the soft keyboard for a view. */
object KeyboardUtils {
    @JvmStatic fun hideKeyboard(view: View?) {
        if (view == null) return
        view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    @JvmStatic fun showKeyboard(view: View?) {
        if (view == null) return
        // Focus comes first, because the input method shows the keyboard for the focused view.
        view.requestFocus()
        view.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
