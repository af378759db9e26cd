/*
 * Click handler with two actions chosen by kind: kind 0 calls showVideoMenu(false) on a
 * BrowserActivity, and any other kind asks the user, via a weakly held TabTrayFragment, to confirm
 * closing all tabs.
 */
package alook.browser;

import android.view.View;

import app.browser.menu.ShowConfirmAlert;
import app.browser.menu.TabTrayFragment;
import app.ui.DialogsKt;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MenuClickListener(int kind, Object object) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) target;
                Intrinsics.checkNotNullParameter(browserActivity, "this$0");
                browserActivity.showVideoMenu(false);
                return;
            default:
                WeakReference<TabTrayFragment> weakReference = (WeakReference) target;
                int i2 = TabTrayFragment.initialState;
                Intrinsics.checkNotNullParameter(weakReference, "$weakSelf");
                TabTrayFragment tabTrayFragment = weakReference.get();
                // Once the fragment has been collected, the click does nothing and no dialog
                // appears.
                if (tabTrayFragment == null) {
                    return;
                }
                Integer valueOf = Integer.valueOf(R.string.close_all_tabs);
                // The dialog's Context comes from requireContext, which throws
                // IllegalStateException if the fragment is no longer attached. Confirming goes to
                // ShowConfirmAlert for that fragment.
                DialogsKt.showDialog(tabTrayFragment.requireContext(), R.string.clear_all_tabs_hint, valueOf, new ShowConfirmAlert(tabTrayFragment));
                return;
        }
    }
}
