/*
 * Pushes one progress value to a progress HUD when run, so the update can be posted from a worker
 * thread; a null HUD makes the run a no-op.
 */
package adblock;

import com.kaopiz.kprogresshud.KProgressHUD;

public final class SetProgressRunnable implements Runnable {

    public final KProgressHUD hud;
    public final int progress;

    @Override // java.lang.Runnable
    public final void run() {
        KProgressHUD hud = this.hud;
        int progress = this.progress;

        if (hud != null) {
            hud.setProgress(progress);
        }

    }

    public SetProgressRunnable(KProgressHUD hud, int progress) {
        this.hud = hud;
        this.progress = progress;
    }
}
