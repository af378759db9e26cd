/*
 * Serves as one click handler whose action depends on kind, which is fixed at construction. Kind 0
 * opens the reader's floating window or asks for overlay permission, kind 1 returns the chosen
 * move action and folder from the move-file screen, and any other value fires the find bar's
 * previous callback. The target is cast to the type that its kind implies, so a mismatched pair
 * fails with ClassCastException on the first click.
 */
package alook.browser.ebook;

import alook.browser.OverlayPermissionAlertAction;
import alook.browser.R;
import alook.browser.files.activity.MoveFileActivity;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import app.ui.DialogsKt;
import app.ui.FindBar;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityActionClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ActivityActionClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TxtEpubReaderActivity activity = (TxtEpubReaderActivity) this.target;
                int i = TxtEpubReaderActivity.noneValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Settings.canDrawOverlays reports whether the app may draw over other apps.
                // Without that permission, a dialog offers a permission action that carries
                // request code 10213.
                if (Settings.canDrawOverlays(activity)) {
                    activity.showFloatingWindow();
                    return;
                } else {
                    DialogsKt.showDialog(activity, R.string.ebook_button_permission_hint, null, new OverlayPermissionAlertAction(activity, 10213));
                    return;
                }
            case 1:
                MoveFileActivity moveFileActivity = (MoveFileActivity) this.target;
                Intrinsics.checkNotNullParameter(moveFileActivity, "this$0");
                Intent intent = new Intent();
                intent.putExtra("action", moveFileActivity.action);
                intent.putExtra("folder", moveFileActivity.currentFolder);
                // -1 is Activity.RESULT_OK, so the caller receives the action and folder extras as
                // a successful result before finish closes the screen.
                moveFileActivity.setResult(-1, intent);
                moveFileActivity.finish();
                return;
            default:
                FindBar findBar = (FindBar) this.target;
                int findBarValue = FindBar.defaultValue;
                Intrinsics.checkNotNullParameter(findBar, "this$0");
                findBar.getPreCallback().invoke();
                return;
        }
    }
}
