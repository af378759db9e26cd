/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.components.autofill;

import android.content.Context;
import android.view.ViewGroup;

import org.chromium.content_public.browser.WebContents;

/** Autofill for the forms of a page; the stand-in's pages have no forms. */
public final class AutofillProvider {
    /** The pending request. */
    public static final class Request {
        public void c() {
        }
    }

    public final b_2 b;
    public ViewGroup c;
    public WebContents d;
    /** The page's pending request (the stand-in's pages have no forms, so none). */
    public e_2 e;
    /** The native provider. */
    public long f;
    public final Request g = new Request();

    /** Is there a focused form field to ask the autofill service about? */
    public boolean f() {
        return e != null && e.b != null && c != null;
    }

    public AutofillProvider(Context context, ViewGroup container, WebContents webContents) {
        this.b = new b_2(context);
        this.c = container;
        this.d = webContents;
    }
}
