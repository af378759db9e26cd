/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import display.DisplayLookup;

public class WindowAndroid {
    /** The display this window is on: observers (a) and the dip scale (d). */
    public static final class Display {
        public final Map<Object, Object> a = new HashMap<>();
        public float d;
    }

    public final Display d = new Display();
    public final WeakReference<Context> e;

    public WindowAndroid(Context context, DisplayLookup display) {
        this.e = new WeakReference<>(context);
        this.d.d = display.density;
    }

    /** The content view; none by default. */
    public View i() {
        return null;
    }

    /** Starts intent from this window's context; false when the context is gone. */
    public boolean l(Intent intent, hc.m_2 callback, Integer errorMessage) {
        Context context = e.get();
        if (context == null) return false;
        context.startActivity(intent);
        return true;
    }

    public void destroy() {
        d.a.clear();
    }
}
