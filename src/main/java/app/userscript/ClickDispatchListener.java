package app.userscript;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.ui.PageUpDownBar;

/**
 * Kind 0 runs a stored Function0. Any other kind casts owner to PageUpDownBar and fires its
 * page-up callback, so owner must match kind.
 */
public final class ClickDispatchListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public ClickDispatchListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {

        switch (this.kind) {

            case 0:
                Function0 clicked = (Function0) this.owner;
                Intrinsics.checkNotNullParameter(clicked, "$clicked");
                clicked.invoke();
                return;
            default:
                PageUpDownBar owner = (PageUpDownBar) this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.getPageUpCallback().invoke();
                return;

        }
    }
}
