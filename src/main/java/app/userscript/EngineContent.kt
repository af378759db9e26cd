package app.userscript

import com.torbelix.xwalk.refactor.XWalkContent

// The web view content's members under the names this package calls them by.

/** The native content handle that native calls for the page take. */
internal val XWalkContent.w get() = nativeContent

/** Whether the content is torn down, so nothing may be sent to it. */
internal fun XWalkContent.f() = isDestroyed
