/*
 * Reacts to each global layout pass of the browser activity's root view. It decides whether the
 * soft keyboard is showing and records that on the activity. While the keyboard is up and autofill
 * is on, it looks up saved logins for the current tab's page; when more than one matches, it asks
 * the page script to find a login field and passes the matches to a callback. Otherwise it removes
 * any password view. The toolbar buttons are refreshed on every pass, and the blurred header and
 * footer are refreshed when blur is enabled.
 */
package alook.browser;

import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.data.SavedLogin;
import app.settings.actions.BrowserPrefs;
import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;
import tabs.TabManager;
import app.ui.PasswordView;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final BrowserActivity activity;

  public KeyboardLayoutListener(BrowserActivity browserActivity) {
    this.activity = browserActivity;
  }

  @Override
  public final void onGlobalLayout() {
    BrowserActivity activity = this.activity;
    boolean keyboardShown;
    // The keyboard is taken as shown when the root view is clearly taller than the content
    if (activity.rootView.getRootView().getHeight() - activity.rootView.getHeight() > Dimens.keyboardThreshold) {
      keyboardShown = true;
    } else {
      keyboardShown = false;
    }
    activity.keyboardVisible = keyboardShown;
    if (keyboardShown && !BrowserPrefs.isAutofillDisabled()) {
      // While a password view exists, no new login lookup or script call is made.
      if (activity.passwordView == null) {
        BrowserTab tab = TabManager.currentTab();
        if (tab != null) {
          SwipeNavigationWebView webView = tab.webView;
          if (webView != null) {
            String domain = SavedLogin.SavedLoginUtil.normalizeOrigin(webView.getUrl());
            List list;
            // When the URL yields a normalized origin, logins are looked up by that origin.
            // Otherwise they are matched by host, and a missing URL or host falls back to the
            // empty string.
            if (domain != null) {
              list = SavedLogin.SavedLoginUtil.findLogins(domain);
            } else {
              String url = webView.getUrl();
              String host;
              if (url == null || (host = UrlUtils.toUri(url).getHost()) == null) {
                host = "";
              }
              list = SavedLogin.SavedLoginUtil.findLoginsByHost(host, null);
            }
            ArrayList logins = (ArrayList) CollectionsKt.toMutableList(list);
            // Only more than one match triggers the page script; zero or one match leaves the page
            // untouched here.
            if (logins.size() > 1) {
              webView.evaluateJavascript("window.__firefox__.searchLoginField()", new LoginScriptValueCallback(activity, tab, webView, logins));
            }
          }
        }
      }
    } else {
      PasswordView passwordView = activity.passwordView;
      if (passwordView != null) {
        ViewUtils.removeFromParent(passwordView);
      }
      activity.passwordView = null;
    }
    activity.updateToolbarButtons();
    if (BrowserPrefs.isBlurEnabled()) {
      boolean sizeChanged;
      // sizeChanged is true when the background image view's width or height differs from the
      // stored rectangle. For example, a stored 1080x1920 against a view now 1080x1200 gives true.
      // The rectangle is then reset to the view's size, so the next pass compares against it.
      if (activity.backgroundRect.width() == activity.backgroundImageView.getWidth()) {
        if (activity.backgroundRect.height() == activity.backgroundImageView.getHeight()) {
          sizeChanged = false;
        } else {
          sizeChanged = true;
        }
      } else {
        sizeChanged = true;
      }
      activity.backgroundRect.set(0, 0, activity.backgroundImageView.getWidth(), activity.backgroundImageView.getHeight());
      // The header blur region is always updated; the footer region is updated only when a bottom
      // bar exists.
      activity.updateBlurRegion(activity.titleTextView, activity.headerRect, true, sizeChanged);
      android.widget.LinearLayout bottomBar = activity.bottomBar;
      if (bottomBar != null) {
        activity.updateBlurRegion(bottomBar, activity.footerRect, false, sizeChanged);
      }
    }
  }
}
