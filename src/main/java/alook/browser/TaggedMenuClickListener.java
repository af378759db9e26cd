/*
 * Click listener whose kind picks both the target type and the action. Kind 0 opens the browser
 * activity's page info menu with false. Any other kind hides a page element by its path and then
 * reports that path to the menu's confirm-hiding function.
 */
package alook.browser;

import android.view.KeyEvent;
import android.view.View;

import app.ui.ElementHidingMenu;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class TaggedMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * Takes the target first and the kind second.
     */
    public TaggedMenuClickListener(KeyEvent.Callback this$0, int i) {
        this.kind = i;
        this.target = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                BrowserActivity this$0 = (BrowserActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.showPageInfoMenu(false);
                return;
            default:
                ElementHidingMenu this$02 = (ElementHidingMenu) this.target;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // The path is quoted as a JavaScript string literal, as in ActionClickListener
                // kind 3. This branch also invokes the confirm callback.
                this$02.hideElement("window.__firefox__.hideElementByPath(" + JSONObject.quote(this$02.getPath()) + ")");
                // getPath is read twice, so both calls must return the same path for the hidden
                // element and the confirmed one to match.
                this$02.getElementHidingMenuConfirmHiding().invoke(this$02.getPath());
                return;
        }
    }
}
