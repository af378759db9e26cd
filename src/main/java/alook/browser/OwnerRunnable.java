/*
 * Runnable whose kind picks the work. Kind 0 ends the browser activity's HUD progress with false.
 * Any other kind shows the soft keyboard on the file search activity's query field.
 */
package alook.browser;

import alook.browser.files.activity.FileSearchActivity;

import android.widget.EditText;

import keyboard.KeyboardUtils;
import kotlin.jvm.internal.Intrinsics;

public final class OwnerRunnable implements Runnable {
    public final int kind;
    public final BaseBrowserActivity owner;

    /**
     * Takes the owner first and the kind second.
     */
    public OwnerRunnable(BaseBrowserActivity this$0, int i) {
        this.kind = i;
        this.owner = this$0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The owner is cast per kind, so a mismatched pair throws ClassCastException.
                BrowserActivity activity = (BrowserActivity) this.owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finishHudProgress(false);
                return;
            default:
                FileSearchActivity this$0 = (FileSearchActivity) this.owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Skipped once the activity is finishing, so the keyboard is not raised on a
                // closing screen.
                if (!this$0.isFinishing()) {
                    EditText editText = this$0.queryView;
                    // queryView is late-initialized, so running before it has been assigned
                    // throws.
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("queryView");
                        throw null;
                    }
                    KeyboardUtils.showKeyboard(editText);
                }
                return;
        }
    }
}
