/*
 * Configures the restore-defaults confirmation dialog that BookConfigActivity opens. It adds an OK
 * button whose listener clears the stored reader settings and rebuilds the given settings
 * fragment. It also adds a cancel button that changes nothing.
 */
package alook.browser.ebook;

import android.content.DialogInterface;

import kotlin.Unit;

import org.jetbrains.anko.AlertBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.items.MenuFragment;

import kotlin.jvm.functions.Function1;

public final class RestoreConfirmDialog extends Lambda implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    /**
     * The activity and fragment are passed on to RestoreOkListener so that it can repopulate this
     * same screen.
     */
    public final BookConfigActivity activity;
    public final MenuFragment fragment;

    public RestoreConfirmDialog(final BookConfigActivity activity, final MenuFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(final AlertBuilder<? extends DialogInterface> showAlert) {
        Intrinsics.checkNotNullParameter(showAlert, "$this$showAlert");
        showAlert.positiveButton(android.R.string.ok, new RestoreOkListener(activity, fragment));
        showAlert.negativeButton(android.R.string.cancel, RestoreCancelListener.INSTANCE);
        return Unit.INSTANCE;
    }
}
