/*
 * Handles the OK button of the restart alert that LauncherActivity shows after a home style is
 * picked: it ignores the dialog and calls LauncherActivity.goToBrowser on the stored activity.
 */
package alook.browser;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LauncherActivity$a$a$a extends Lambda implements Function1 {
    public final LauncherActivity activity;

    public LauncherActivity$a$a$a(LauncherActivity launcherActivity) {
        super(1);
        this.activity = launcherActivity;
    }

    @Override
    public Object invoke(Object obj) {
        onRestartClicked((DialogInterface) obj);
        return Unit.INSTANCE;
    }

    public final void onRestartClicked(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "it");
        LauncherActivity.goToBrowser(this.activity);
    }
}
