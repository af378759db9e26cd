/*
 * Runnable that restores clickability: run sets the captured view clickable, after a null check
 * that throws if the view is null.
 */
package app.playback;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ClickableRunnable implements Runnable {
    public final View view;

    public ClickableRunnable(final View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        final View V = this.view;
        Intrinsics.checkNotNullParameter(V, "$v");
        V.setClickable(true);
    }
}
