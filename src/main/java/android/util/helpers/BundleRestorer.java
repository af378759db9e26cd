/*
 * Rebuilds a z3.d1_2 from saved bundle keys, wraps a given WebContents in a new yb.a0_2, and does
 * nothing as a listener event. The constructors keep no state, so each call depends only on its
 * arguments.
 */
package android.util.helpers;

import android.os.Bundle;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

import z3.o2_2;

/** Restores z3.d1_2 state from a bundle and creates yb.a0_2 for web contents. */
public final class BundleRestorer implements u5.q_2.a_2, WebContentsImpl.d_2, z3.g_2.a_2 {

    public BundleRestorer() {
    }

    public BundleRestorer(int code, long time, IconLoadCallback.Callback callback) {
    }

    public static StringBuilder buildLogMessage(String label, int code, String suffix) {
        return new StringBuilder().append(label).append(code).append(suffix);
    }

    @Override
    public Object e(WebContents contents) {
        return new yb.a0_2(contents);
    }

    @Override
    public z3.g_2 c(Bundle bundle) {
        // A missing key reads as -1, so u5.a_2.b receives false both when the key is absent and
        // when any non-zero value is stored.
        int value = bundle.getInt(o2_2.a, -1);
        u5.a_2.b(value == 0);
        boolean isDownload = bundle.getBoolean(z3.d1_2.e, false);
        z3.d1_2 state;
        if (isDownload) {
            // The second flag is read only when the first is set; otherwise the no-argument
            // constructor is used.
            boolean isQuiet = bundle.getBoolean(z3.d1_2.f, false);
            state = new z3.d1_2(isQuiet);
        } else {
            state = new z3.d1_2();
        }
        return state;
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
