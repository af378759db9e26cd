package alook.browser;

import android.view.View;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 expects a BrowserActivity and opens search with null. Any other kind expects a Function0 and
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
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.showSearchFragment(null);
                return;
            default:
                Function0 save = (Function0) this.target;
                Intrinsics.checkNotNullParameter(save, "$save");
                save.invoke();
                return;
        }
    }
}
