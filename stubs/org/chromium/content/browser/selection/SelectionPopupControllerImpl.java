/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser.selection;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.content_public.browser.WebContents;

/** The text selection popup of one web contents; the stand-in selects nothing. */
public final class SelectionPopupControllerImpl {
    /** The selection client callback. */
    public static class b_2 {
    }

    /** Whether the embedder handles the selection menu itself. */
    public static boolean K;

    public Object f;
    public final b_2 i = new b_2();
    public SmartSelectionClient B;
    public Object C;
    public Object E;
    public Object G;
    /** The window menu items start their intents from, and the current selection. */
    public WindowAndroid d;
    public Object v;

    /** The selected text, at most maxLength chars; the stand-in selects nothing. */
    public static String n(int maxLength, Object selection) {
        return null;
    }

    public static SelectionPopupControllerImpl h(WebContents webContents) {
        return ((WebContentsImpl) webContents).P(SelectionPopupControllerImpl.class, wc -> new SelectionPopupControllerImpl());
    }
}
