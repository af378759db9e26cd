/*
 * Passes web view events from the e_2 base class to the owning BrowserTab's listener, holding the
 * tab through a weak reference so each override returns early, cancels, or answers null once the
 * tab is gone. Many overrides update per-tab flags such as isLoading, isVisible, isPlaying and
 * lastKnownUrl before notifying the listener, so the listener sees the updated state. d sets flags
 * that m and o later clear. Script dialogs are shown only for the current tab; for any other tab,
 * or when there is no context, the pending TabCompletion is cancelled. When a load starts,
 * per-site settings switch JavaScript and images on or off.
 */
package tabs

import alook.browser.AppContext
import alook.browser.DialogUtils
import alook.browser.R
import alook.browser.UrlUtils
import android.view.ActionMode
import android.view.Menu
import bridge.DownloadRequest
import app.bridge.TabCompletion
import com.torbelix.xwalk.refactor.c_2
import com.torbelix.xwalk.refactor.e_2
import com.torbelix.xwalk.refactor.f_2
import app.ui.showTextEditDialogFull
import app.notifications.WebsiteScope
import app.data.siteSettingsFor
import java.lang.ref.WeakReference

class PageClient(
    val tabRef: WeakReference<BrowserTab>,
    val host: TabWebView
) : e_2(host) {
  override fun a(
      view: f_2?,
      urlStr: e_2.a_2?,
      request: DownloadRequest?
  ): Boolean {
    // Returns false when the tab or its listener is gone, and true only after the listener has
    // received the request.
    val tab = tabRef.get() ?: return false
    val listener = tab.tabListener ?: return false
    listener.onDownloadRequested(tab, request)
    return true
  }

  override fun b() {
    val tab = tabRef.get() ?: return
    val listener = tab.tabListener ?: return
    val view = tab.webView

    // Falls back to colour 0 when the tab has no web view or no theme colour.
    listener.onProgressChanged(tab, view?.themeColor ?: 0, false)
  }

  override fun c() {
    // Compares by identity; a collected tab gives null, which never matches a non-null current
    // tab.
    if (tabRef.get() !== TabManager.getCurrentTab()) return

    val activity = AppContext.mainActivity ?: return
    activity.fadeOutWebViewCover()
  }

  override fun d(view: f_2, url: String?) {
    val tab = tabRef.get() ?: return
    // These flags mark a load in progress: o later clears isPrivateSession and isLoading, and m
    // clears isVisible.
    tab.lastKnownUrl = url
    tab.isPrivateSession = true
    tab.isVisible = true
    tab.pageMode = 1
    tab.isLoading = true

    val host = url?.let(UrlUtils::parseUri)?.host
    // JavaScript is forced on for known-prefix URLs, but the site-settings block below can still
    // turn it off for them.
    if (url != null && UrlUtils.startsWithKnownPrefix(url)) {
      view.settings.javaScriptEnabled = true
    }
    // Only non-exempt URLs with a host get per-site settings; a missing site key or settings entry
    // leaves both scripts and images allowed.
    if (url != null && !host.isNullOrEmpty() && !UrlUtils.isExemptFromSiteSettings(url)) {
      val key =
        WebsiteScope.fromAddress(url)?.siteKey

      val settings = key?.let(::siteSettingsFor)
      val jsAllowed = settings?.scriptsAllowed ?: true
      // Writes the setting only when it differs from the current value.
      if (view.settings.javaScriptEnabled != jsAllowed) {
        view.settings.javaScriptEnabled = jsAllowed
      }
      val imagesAllowed = settings?.imagesAllowed ?: true
      // The double negation is equivalent to imagesEnabled != imagesAllowed.
      if ((!view.settings.imagesEnabled) != (!imagesAllowed)) {
        view.settings.imagesEnabled = imagesAllowed
      }
    }

    tab.tabListener?.onPageStarted(tab, view, url ?: "")
  }

  override fun e(view: f_2, isSecure: Boolean) {
    super.e(view, isSecure)
    val tab = tabRef.get() ?: return
    tab.tabListener?.onSecureStateChanged(tab, view, isSecure)
  }

  override fun f(view: f_2, title: String?) {
    val tab = tabRef.get() ?: return
    tab.title = title
    tab.tabListener?.onPageFinished(tab)
  }

  override fun g(view: f_2?) {
    val tab = tabRef.get() ?: return
    tab.tabListener?.onTabHidden(tab)
  }

  override fun i(
      view: f_2?,
      url: String?,
      message: String?,
      result: TabCompletion
  ): Boolean {
    val tab = tabRef.get()
    val context = view?.context
    // Dialogs open only for the current tab; otherwise the completion is cancelled right away.
    if (tab != null && context != null && tab == TabManager.getCurrentTab()) {
      DialogUtils.createAlertBuilder(context, true)
        .apply {
          val domain = url?.let(UrlUtils::parseUri)?.host
          setTitle(domain)
          setMessage(message)
          setPositiveButton(
            R.string.ok, DialogTaskClickListenerB(result)
          )
          // Both the OK button and cancelling the dialog hand result to a listener.
          setOnCancelListener(DialogCancelListenerB(result))
        }
        .show()
    } else {
      result.cancel()
    }
    // Returns true in every branch, including the one that cancels result.
    return true
  }

  override fun j(
      view: f_2?,
      url: String?,
      message: String?,
      result: TabCompletion
  ): Boolean {
    val tab = tabRef.get()
    val context = view?.context
    if (tab != null && context != null && tab == TabManager.getCurrentTab()) {
      DialogUtils.createAlertBuilder(context, true)
        .apply {
          val domain = url?.let(UrlUtils::parseUri)?.host
          setTitle(domain)
          setMessage(message)
          // Unlike i, this dialog offers both OK and Cancel, each wrapping the same result.
          setPositiveButton(R.string.ok, DialogTaskClickListener(result))
          setNegativeButton(
            R.string.cancel, DialogDismissClickListener(result)
          )
          setOnCancelListener(DialogCancelListener(result))
        }
        .show()
    } else {
      result.cancel()
    }
    return true
  }

  override fun k(
      view: f_2?,
      url: String?,
      message: String?,
      defaultValue: String?,
      result: TabCompletion
  ): Boolean {

    val tab = tabRef.get()
    val context = view?.context
    if (tab != null && context != null && tab == TabManager.getCurrentTab()) {
      // Passes defaultValue, the URL's host and message, with ResultPoster and CompleteTask both
      // wrapping result.
      context.showTextEditDialogFull(
          defaultValue,
          url?.let(UrlUtils::parseUri)?.host,
          null,
          message,
          R.string.ok,
          ResultPoster(result),
          CompleteTask(result)
      )
    } else result.cancel()
    return true
  }

  override fun l(
      navType: Long,
      url: String?,
      isMainFrame: Boolean,
      isSameDocument: Boolean,
      hasCommitted: Boolean,
      isErrorPage: Boolean,
      httpStatusCode: Int,
      title: String?
  ) {
    val tab = tabRef.get() ?: return
    // A committed cross-document navigation in the main frame resets the per-page tab state.
    val isNewNav = isMainFrame && hasCommitted && !isSameDocument
    if (isNewNav) {
      tab.isTypedUrl = false
      tab.blockedHosts.clear()
      tab.updateAudioMute()
      tab.tabSession.reset()
      // The baidu timestamp is kept on the shared host view, not on the tab, and is cleared here
      // too.
      host.baiduResultOpenedAt = null
    }
    // A same-document commit in a subframe of the current tab also removes the cover; for example,
    // a committed subframe fragment change.
    if (!isMainFrame &&
        hasCommitted &&
        isSameDocument &&
        tab === TabManager.getCurrentTab()) {
      AppContext.mainActivity?.fadeOutWebViewCover()
    }
    // The listener hears about every commit; a null url or title is sent as "".
    tab.tabListener?.onNavigationCommitted(
        tab, navType, url ?: "", isMainFrame, isSameDocument, hasCommitted, isErrorPage, httpStatusCode, title ?: ""
    )
  }

  override fun m(url: String?, isMainFrame: Boolean, isSameDocument: Boolean) {
    val tab = tabRef.get() ?: return
    // On a cross-document main-frame commit, sslErrorInfo survives only if the URL has a known
    // prefix and its certificateToken equals the stored token. For example, with stored token t1,
    // a URL carrying certificateToken=t1 keeps it, and any other URL clears it.
    if (isMainFrame && !isSameDocument) {
      tab.sslErrorInfo =
        if (url != null && UrlUtils.startsWithKnownPrefix(url) &&
          url.let(UrlUtils::parseUri).getQueryParameter("certificateToken") == tab.sslErrorInfo?.token
        ) {
          tab.sslErrorInfo
        } else {
          null
        }
    }
    // isVisible is set in d and cleared below, so this bookkeeping runs once per started load.
    if (!isMainFrame || !tab.isVisible) return
    tab.lastKnownUrl = url
    if (!isSameDocument) {
      tab.requestedUrl = null
      tab.title = null
    }
    // Example: if suspended and cross-document, isPlaying becomes true and isSuspended becomes
    // false. If same-document, isPlaying is true and isSuspended is unchanged.
    tab.isPlaying = tab.isSuspended || isSameDocument
    tab.isSuspended = isSameDocument && tab.isSuspended
    tab.isVisible = false
  }

  override fun o(view: f_2, url: String?, loadInfo: e_2.c_2?) {
    val tab = tabRef.get() ?: return
    // Only a known-prefix URL equal to the view's current URL is inspected.
    val safeBrowsingEvent = url?.let {
      if (it == view.url && UrlUtils.startsWithKnownPrefix(it)) it else null
    }
    val targetScheme = safeBrowsingEvent?.let(UrlUtils::parseUri)
    // An internal page reporting code 0 forwards to its "url" parameter unless its certificate token is the pending one.
    if (
        targetScheme?.getQueryParameter("code") == "0" &&
        (tab.sslErrorInfo == null ||
            targetScheme?.getQueryParameter("certificateToken") != tab.sslErrorInfo?.token)
    ) {
      // Forwarding needs a non-empty url parameter. The return then skips the finish bookkeeping
      // below, even when view.a is null.
      val targetUrl = targetScheme?.getQueryParameter("url")
      if (!targetUrl.isNullOrEmpty()) {
        view.a?.let {
          f_2.e()
          it.g(targetUrl, true)
        }
        return
      }
    }
    tab.title =
      if (view.title?.contains("127.0.0.1") == true) null else view.title
    tab.isPrivateSession = false
    tab.isPlaying = false
    tab.isLoading = false
    tab.tabListener?.onChildTabOpened(tab, view, url ?: "")
  }

  override fun p(
      view: f_2,
      mode: ActionMode,
      menu: Menu,
      selectedText: String,
      isEditable: Boolean
  ) {
    val tab = tabRef.get() ?: return
    tab.tabListener?.onActionModeStarted(tab, mode, menu, selectedText, isEditable)
  }

  override fun q(url: String?) {
    val tab = tabRef.get() ?: return
    // requestedUrl is kept until m sees a cross-document main-frame commit.
    tab.requestedUrl = url
    tab.tabListener?.onTabLoaded(tab)
  }

  override fun r() {
    val tab = tabRef.get() ?: return
    tab.tabListener?.onTabClosing(tab)
  }

  override fun s(result: com.torbelix.xwalk.refactor.c_2) {
    // Even without a tab, result is still answered, with null.
    if (tabRef.get() == null) {
      result.onReceiveValue(null)
      return
    }
    val tab = tabRef.get()!!
    tab.tabListener?.onLoadError(tab, result)
  }
}
