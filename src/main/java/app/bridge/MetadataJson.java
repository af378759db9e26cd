package app.bridge;

import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

/** Watches the page's contents for the metadata of its load; reset() drops a pending load. */
public class MetadataJson extends WebContentsObserver {
    public MetadataJson(WebContents webContents) {
        super(webContents);
    }

    public void reset() {
        if (webContents != null) {
            webContents.stop();
        }
    }
}
