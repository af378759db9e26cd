/*
 * Click listener switched on kind. Kind 0 makes BrowserActivity go back. Any other kind builds a
 * call to window.__firefox__.showElementByPath with ElementHidingMenu's saved path and passes that
 * script to hideElement. The target is typed only as KeyEvent.Callback, and each branch casts it
 * to the class it needs.
 */
package alook.browser;

import android.view.KeyEvent;
import android.view.View;

import app.ui.ElementHidingMenu;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ViewClickListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {
                    BrowserActivity activity = (BrowserActivity) target;
                    BrowserActivity activity1 = activity;
                    Intrinsics.checkNotNullParameter(activity1, "this$0");
                    activity1.goBack();
                }
                break;
            default:
                {
                    // JSONObject.quote wraps the path in double quotes and escapes quotes and
                    // backslashes. For example, a path div"1 becomes "div\"1", so the script gets
                    // a single string argument.
                    ElementHidingMenu menu = (ElementHidingMenu) target;
                    ElementHidingMenu menu1 = menu;
                    Intrinsics.checkNotNullParameter(menu1, "this$0");
                    // savedPath is quoted as a script string in the text that is passed to
                    // hideElement.
                    menu1.hideElement("window.__firefox__.showElementByPath(" + JSONObject.quote(menu1.savedPath) + ")");
                }
                break;
        }
    }
}
