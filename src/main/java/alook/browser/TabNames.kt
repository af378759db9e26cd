package alook.browser

import tabs.BrowserTab
import tabs.ResourceRequestInfo

// The floating player's video (BrowserActivity.tabContainer) and the tabs under the names
// BaseBrowserActivity and ScriptDocument use.
val ResourceRequestInfo.pageUrl: String get() = mainDocumentURL
val ResourceRequestInfo.mainDocumentUrl: String get() = mainDocumentURL
fun BrowserTab.applyPlaybackRate(forceApply: Boolean) = setPlaybackRate(forceApply)
