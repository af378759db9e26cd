/*
 * Dialog button listener whose kind picks both the target type and the action. Kind 0 ticks the
 * privacy checkbox of the launcher's homepage style fragment, and any other kind cancels a
 * userscript install.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import app.settings.actions.HomepageStyleFragment;
import app.userscript.UserscriptInstallController;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index is ignored, and target is cast per kind, so a mismatched pair
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                LauncherActivity this$0 = (LauncherActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                HomepageStyleFragment homepageStyleFragment = this$0.getHomeStyleFragment();
                CompoundButton compoundButton = null;
                // The fragment or its checkbox may be absent; in that case the click changes
                // nothing.
                if (homepageStyleFragment != null) {
                    compoundButton = homepageStyleFragment.privacyCheckBox;
                }
                if (compoundButton != null) {
                    compoundButton.setChecked(true);
                    return;
                }
                return;
            default:
                UserscriptInstallController this$02 = (UserscriptInstallController) this.target;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // Every button of the dialog cancels the install, because the button index is
                // never read.
                this$02.cancel();
                return;
        }
    }
}
