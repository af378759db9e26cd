package bridge;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

/** Binds a web contents to the client bridge of its view. */
public final class ContentsBinding {
    /** Passes what the contents report on to the client bridge. */
    public static final class Observer extends WebContentsObserver {
        public final XWalkContentsClientBridge clientBridge;

        public Observer(XWalkContentsClientBridge clientBridge, WebContents webContents) {
            super(webContents);
            this.clientBridge = clientBridge;
        }

        @Override
        public void didStartNavigation(NavigationHandle navigation) {
            clientBridge.onNavigationStarted(navigation);
        }

        @Override
        public void didFinishNavigation(NavigationHandle navigation) {
            clientBridge.onNavigationFinished(navigation);
        }

        @Override
        public void titleWasSet(String title) {
            clientBridge.onTitleChanged(title, true);
        }

        @Override
        public void loadProgressChanged(float progress) {
            clientBridge.onProgressChanged(Math.round(progress * 100));
        }

        @Override
        public void didFinishLoad(String url, boolean isMainFrame) {
            if (isMainFrame) {
                clientBridge.onPageFinished(url);
            }
        }

        @Override
        public void didFailLoad(boolean isMainFrame, int errorCode, String description, String failingUrl) {
            if (isMainFrame) {
                clientBridge.onReceivedError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void didStopLoading(String url) {
            clientBridge.onLoadStopped(url);
        }
    }
}
