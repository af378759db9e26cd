package alook.browser;

import android.content.DialogInterface;

import w3.b_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * On cancel, hands this target to the presenter's field a through p. Only target is checked here.
 */
public final class TargetCancelListener implements DialogInterface.OnCancelListener {
    public final b_2 presenter;
    public final ImageDownloadTarget target;

    public TargetCancelListener(b_2 presenter, ImageDownloadTarget target) {
        this.presenter = presenter;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        b_2 presenter = this.presenter;
        ImageDownloadTarget target = this.target;
        Intrinsics.checkNotNullParameter(target, "$target");
        presenter.a.clear(target);
    }
}
