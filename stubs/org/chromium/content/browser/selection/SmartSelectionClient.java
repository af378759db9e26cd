/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser.selection;

import org.chromium.content_public.browser.WebContents;

public final class SmartSelectionClient {
    public Object b;
    public SelectionPopupControllerImpl.b_2 c;
    /** The text classifier session. */
    public final Object d = new Object();

    public SmartSelectionClient(WebContents webContents) {
    }
}
