/*
 * Cancel-button handler for the restore-defaults dialog. It only checks its argument and returns
 * without touching any preference, so cancelling keeps every current setting.
 */
package alook.browser.ebook;

import android.content.DialogInterface;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class RestoreCancelListener extends Lambda implements Function1<DialogInterface, Unit> {
    public static final RestoreCancelListener INSTANCE = new RestoreCancelListener();

    public RestoreCancelListener() {
        super(1);
    }

    @Override
    public final Unit invoke(DialogInterface it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }
}
