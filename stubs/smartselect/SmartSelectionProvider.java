/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package smartselect;

import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content_public.browser.WebContents;

public final class SmartSelectionProvider {
    public final SelectionPopupControllerImpl.b_2 callback;

    public SmartSelectionProvider(SelectionPopupControllerImpl.b_2 callback, WebContents webContents, Object session) {
        this.callback = callback;
    }
}
