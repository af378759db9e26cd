/*
 * Done-button handler that either pins a home-screen shortcut at once or first shows the
 * add-to-home hint dialog.
 */
package alook.browser;

import android.view.View;

import app.ui.DialogsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DoneClickListener implements View.OnClickListener {
    public final AddToHomeScreenActivity activity;

    public DoneClickListener(AddToHomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AddToHomeScreenActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The preference defaults to false. Until it is stored as true, every click shows the hint
        // dialog, with HomeScreenAlertAction as its action, instead of creating the shortcut.
        if (AppUtils.getDefaultPrefs().getBoolean("addHomeScreenHint", false)) {
            this$0.createPinnedShortcut();
        } else {
            DialogsKt.showDialog(this$0, R.string.add_to_home_hint, R.string.hint, new HomeScreenAlertAction(this$0));
        }
    }
}
