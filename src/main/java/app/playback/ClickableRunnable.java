package app.playback;

import android.view.View;

/**
 * Only makes the view clickable again when run; it never disables clicks.
 */
public final class ClickableRunnable implements Runnable {
    public final View view;

    public ClickableRunnable(final View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        final View V = this.view;
        x9.g_2.e(V, "$v");
        V.setClickable(true);
    }
}
