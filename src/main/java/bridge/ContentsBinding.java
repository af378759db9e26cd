/*
 * Translates the engine's net error codes into WebViewClient error constants and forwards one
 * WebContents' observer events to an XWalkContentsClientBridge. The Observer passes on navigation
 * start and finish, titles, progress and stops, turns progress into a whole percentage, and drops
 * finish and failure events from subframes, so only the main frame's outcome reaches the bridge.
 */
package bridge;

import android.webkit.WebViewClient;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

/** Binds a web contents to the client bridge of its view. */
public final class ContentsBinding {
    /** The engine's net error code as the WebView code (WebViewClient.ERROR_*) the clients word. */
    static int webViewCode(int netError) {
        // Several engine codes share one WebView code: -102 and -109 both give ERROR_CONNECT, and
        // any code not listed, including 0 or a positive number, falls to ERROR_UNKNOWN.
        switch (netError) {
            case -105: case -137: return WebViewClient.ERROR_HOST_LOOKUP;
            case -102: case -104: case -106: case -109: return WebViewClient.ERROR_CONNECT;
            case -7: case -118: return WebViewClient.ERROR_TIMEOUT;
            case -100: case -101: case -103: return WebViewClient.ERROR_IO;
            case -300: return WebViewClient.ERROR_BAD_URL;
            case -301: case -302: return WebViewClient.ERROR_UNSUPPORTED_SCHEME;
            case -6: return WebViewClient.ERROR_FILE_NOT_FOUND;
            case -310: return WebViewClient.ERROR_REDIRECT_LOOP;
            default: return WebViewClient.ERROR_UNKNOWN;
        }
    }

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
            // Always forced, so the bridge passes on even an empty or unchanged title; it drops
            // only a null one.
            clientBridge.onTitleChanged(title, true);
        }

        @Override
        public void loadProgressChanged(float progress) {
            // Scaled and rounded: a progress of 0.456 gives 45.6, which rounds to 46.
            clientBridge.onProgressChanged(Math.round(progress * 100));
        }

        @Override
        public void didFinishLoad(String url, boolean isMainFrame) {
            // Only a main-frame finish reaches the bridge, where it marks the load as finished.
            if (isMainFrame) {
                clientBridge.onPageFinished(url);
            }
        }

        @Override
        public void didFailLoad(boolean isMainFrame, int errorCode, String description, String failingUrl) {
            if (isMainFrame) {
                // An iframe's error never marks the page failed; a main-frame -310 arrives as
                // ERROR_REDIRECT_LOOP.
                clientBridge.onReceivedError(webViewCode(errorCode), description, failingUrl);
            }
        }

        @Override
        public void didStopLoading(String url) {
            clientBridge.onLoadStopped(url);
        }
    }
}
