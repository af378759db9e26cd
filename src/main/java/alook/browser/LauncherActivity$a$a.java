/*
 * Passed to DialogsKt.showAlert as the builder callback. It adds only an OK positive button, whose
 * handler LauncherActivity$a$a$a moves on to the browser. The activity is kept so that handler can
 * reach it.
 */
package alook.browser;

import android.content.DialogInterface;

import app.layout.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LauncherActivity$a$a extends Lambda implements Function1 {
    public final LauncherActivity activity;

    public LauncherActivity$a$a(LauncherActivity launcherActivity) {
        super(1);
        this.activity = launcherActivity;
    }

    @Override
    public Object invoke(Object obj) {
        showRestartAlert((DialogBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void showRestartAlert(DialogBuilder<? extends DialogInterface> alertBuilder) {
        Intrinsics.checkNotNullParameter(alertBuilder, "$this$showAlert");
        alertBuilder.setPositiveButton(android.R.string.ok, new LauncherActivity$a$a$a(this.activity));
    }
}
