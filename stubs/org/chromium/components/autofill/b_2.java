/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.components.autofill;

import android.view.autofill.AutofillManager;

/** Wraps the platform autofill manager. */
public final class b_2 {
    public static boolean i;
    /** Autofill disabled? */
    public boolean f;
    public AutofillManager b;
    public final AutofillManager.AutofillCallback d = new AutofillManager.AutofillCallback() {
    };
    /** Destroyed? */
    public boolean e;

    public b_2(android.content.Context context) {
        b = context.getSystemService(AutofillManager.class);
        f = b == null;
    }

    /** Destroyed or disabled? */
    public boolean a() {
        return e || b == null;
    }

    public static void b(String message) {
    }
}
