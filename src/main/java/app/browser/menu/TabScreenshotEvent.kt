package app.browser.menu

/** Posted on the app's event bus when a tab's screenshot was taken; the tab tray shows it in the tab's card. */
class TabScreenshotEvent(val tabId: String)
