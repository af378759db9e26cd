/*
 * Relabels a progress HUD as the localized updating text, a space and the given names, then resets
 * its bar to 0.
 */
package adblock;

import alook.browser.AppResources;
import alook.browser.R;

import com.kaopiz.kprogresshud.KProgressHUD;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateLabelTask implements Runnable {

    public final KProgressHUD hud;
    public final String names;

    @Override // java.lang.Runnable
    public final void run() {
        KProgressHUD hud = this.hud;
        String names = this.names;
        // A null names string fails here before the HUD is touched, even when the HUD itself is
        // null.
        Intrinsics.checkNotNullParameter(names, "$names");

        if (hud != null) {
            hud.setLabel(AppResources.getString(R.string.abp_updating) + " " + names);
        }

        if (hud != null) {
            hud.setProgress(0);
        }

    }

    public UpdateLabelTask(KProgressHUD hud, String names) {
        this.hud = hud;
        this.names = names;
    }
}
