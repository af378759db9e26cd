/*
 * Context wrapper whose getApplicationInfo clears the hardware-acceleration flag on a copy,
 * leaving the base context's info unchanged; CustomToast builds its low-end container on it.
 */
package ui.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

// Reports the application as not hardware accelerated.
public final class FlagStrippingContext extends ContextWrapper {
    public FlagStrippingContext(Context base) {
        super(base);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo res = new ApplicationInfo(super.getApplicationInfo());
        res.flags &= ~ApplicationInfo.FLAG_HARDWARE_ACCELERATED;
        return res;
    }
}
