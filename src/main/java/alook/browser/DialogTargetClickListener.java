package alook.browser;

import android.view.View;

/**
 * kind 0 expects a BrowserActivity and opens search with null. Any other kind expects a w9.a_2 and
 * calls its b.
 */
public final class DialogTargetClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogTargetClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                BrowserActivity this$0 = (BrowserActivity) this.target;
                int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
                x9.g_2.e(this$0, "this$0");
                this$0.showSearchFragment(null);
                return;
            default:
                w9.a_2 save = (w9.a_2) this.target;
                x9.g_2.e(save, "$save");
                save.b();
                return;
        }
    }
}
