/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.components.autofill;

import android.graphics.Rect;

/** A page's pending autofill request: its form and the focused field. */
public final class e_2 {
    /** The focused field: its index in the form and its bounds on screen. */
    public static final class a_2 {
        public short a;
        public Rect b;
    }

    /** The focused field, or null. */
    public a_2 b;
    /** The form's session id. */
    public int a;

    /** The virtual id the platform autofill service knows the field at [index] by. */
    public int b(short index) {
        return (a << 16) | (index & 0xffff);
    }
}
