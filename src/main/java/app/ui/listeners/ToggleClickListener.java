/*
 * Reacts to clicks by kind, but only kind 0 has a case, so any other kind falls through the switch
 * and the click does nothing. For kind 0, target must be a FileActivity or the cast throws
 * ClassCastException, and a null target is rejected by the not-null check.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileActivity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 toggles select mode on FileActivity.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final FileActivity activity = (FileActivity) target;
                int i = FileActivity.initialValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.toggleSelectMode();
                return;
            }
        }
    }
}
