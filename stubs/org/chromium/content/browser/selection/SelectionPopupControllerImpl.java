/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser.selection;

import org.chromium.content.browser.webcontents.WebContentsImpl;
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

    public static SelectionPopupControllerImpl h(WebContents webContents) {
        return ((WebContentsImpl) webContents).P(SelectionPopupControllerImpl.class, wc -> new SelectionPopupControllerImpl());
    }
}
