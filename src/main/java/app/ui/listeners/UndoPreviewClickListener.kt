package app.ui.listeners

import android.view.View
import app.ui.ElementHidingMenu
import org.json.JSONObject

/** An undo button's click by kind: 1 shows again the element the element-hiding menu (owner) hid as a preview. */
class UndoPreviewClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) (owner as ElementHidingMenu).let { it.hideElement("window.__firefox__.showElementByPath(${JSONObject.quote(it.path)})") }
    }
}
