/*
 * Vertical layout that dismisses its owner on the release of Back, Escape or Menu, or on the first
 * press of either Alt key. It consumes those events even when the weakly held owner is gone, and
 * it requests focus in a task posted to the main thread so that it receives keys once in place.
 */
package app.ui

import alook.browser.Dimens
import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import org.jetbrains.anko._LinearLayout
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class KeyDismissLayout(
    private val ownerRef: WeakReference<Dismissible>,
    context: Context
) : _LinearLayout(context) {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU)) {
            ownerRef.get()?.dismiss()
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT)) {
            ownerRef.get()?.dismiss()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    init {
        orientation = VERTICAL
        setFocusableInTouchMode(true)
        Dimens.postToMainThread { this.requestFocus() }
    }
}
