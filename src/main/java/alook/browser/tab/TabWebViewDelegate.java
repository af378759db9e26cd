/*
 * Callbacks a WebTab sends to its host for page loading, title and favicon updates, scrolling, JS
 * dialogs, new windows, navigation, downloads, load errors, file choosing, geolocation and HTTP
 * auth prompts, and tab lifecycle changes. Each call names the WebTab it comes from, so one
 * implementation can serve several tabs.
 */
package alook.browser.tab;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions;
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler;
import com.torbelix.xwalk.refactor.XWalkUIClient;
import com.torbelix.xwalk.refactor.XWalkView;

import alook.browser.model.HttpAuthRequest;

public interface TabWebViewDelegate {

    void onPageStarted(WebTab tab, String url);

    void onTitleChanged(WebTab tab, XWalkView view, String title);

    void onFaviconReceived(WebTab tab, XWalkView view, String url);

    void onScrollChanged(WebTab tab, int oldX, int oldY, boolean fromUser);

    void onVisibilityChanged(WebTab tab, XWalkView view, boolean isVisible);

    void onReceivedHttpAuthRequest(WebTab tab, XWalkView view, XWalkHttpAuthHandler handler, String host, String realm, HttpAuthRequest request);

    void onLoadProgressUpdated(WebTab tab, int newProgress, boolean isLoading);

    /**
     * Unlike onLoadProgressUpdated, this carries the XWalkView and no loading flag; progress is a
     * percentage.
     */
    void onLoadProgress(WebTab tab, XWalkView view, int progressInPercent);

    void onJsDialog(WebTab tab, JsDialogInfo dialogInfo);

    /**
     * The only callback here with a boolean result; the ValueCallback is handed an XWalkView
     * rather than one being returned.
     */
    boolean onCreateWindow(WebTab tab, XWalkView view, XWalkUIClient.InitiateByInternal initiateByInternal, ValueCallback<XWalkView> valueCallback);

    void onNavigate(WebTab tab, NavigationInfo navigationInfo);

    void onPageFinished(WebTab tab, String url);

    // general event delegates
    void onDownloadRequested(WebTab tab, Intent downloadIntent, String url, String suggestedFilename);

    void onPageLoadError(WebTab tab, XWalkView view, PageLoadErrorInfo item);

    /**
     * The callback takes an array of path strings, so several files can be returned at once.
     */
    void showFileChooser(WebTab webTab, ValueCallback<String[]> uploadPathCallback);

    void onGeolocationPermissionRequest(WebTab webTab, String origin, XWalkGeolocationPermissions.Callback callback);

    void onTabActivated(WebTab webTab);

    void onTabDeactivated(WebTab webTab);

    void onTabResumed(WebTab webTab);

    void onTabPaused(WebTab webTab);

    void onTabDestroyed(WebTab webTab);

    void onTabRestored(WebTab webTab);

}
