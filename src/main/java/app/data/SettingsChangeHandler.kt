/*
 * Reacts to a change in the per-site settings by comparing two snapshot maps keyed by domain, one
 * from before the change and one from after. invoke forwards to applyChanges. applyChanges walks
 * the union of both key sets and treats a domain missing on one side as a default
 * SettingsSnapshot. From the differences it posts a user-script reload to UserScriptStore's
 * handler, hands a mask of changed permission flags to N._V_IO, and re-applies audio muting in
 * matching tabs. The first and second of these steps, the ad-rule push and the mask call, run only
 * while debug is set.
 */
package app.data

import J.N
import alook.browser.debug
import app.notifications.SitePermission
import app.notifications.WebsiteScope
import app.userscript.LoadScriptsTask
import app.userscript.UserScriptStore
import tabs.TabManager

class SettingsChangeHandler(receiver: SiteSettingsCache.Companion) :
  Function2<Map<String, SettingsSnapshot>, Map<String, SettingsSnapshot>, Unit> {

  override fun invoke(beforeSnapshot: Map<String, SettingsSnapshot>, afterSnapshot: Map<String, SettingsSnapshot>) {
    applyChanges(beforeSnapshot, afterSnapshot)
  }

  fun applyChanges(
    before: Map<String, SettingsSnapshot>,
    after: Map<String, SettingsSnapshot>
  ) {
    val defaultSnapshot = SettingsSnapshot()
    // A domain found in only one map is still compared; a row that was deleted shows up only in
    // before and is measured against the defaults.
    val changedDomains = before.keys + after.keys
    if (debug) {
      val adChanged = changedDomains.any { domain ->
        (before[domain] ?: defaultSnapshot).ad != (after[domain] ?: defaultSnapshot).ad
      }
      if (adChanged) {
        SiteSettings.pushShieldRules()
      }
    }

    val jsEnabled = changedDomains.any { domain ->
      val beforeSnapshot = before[domain] ?: defaultSnapshot
      val afterSnapshot = after[domain] ?: defaultSnapshot
      // The user-script test asks only whether the override is anything other than "false". Going
      // from no override to "true" changes nothing, while going from no override to "false"
      // triggers a reload.
      beforeSnapshot.scriptsAllowed != afterSnapshot.scriptsAllowed ||
              (beforeSnapshot.overrideFor("content.userScripts.enabled") != "false") != (afterSnapshot.overrideFor("content.userScripts.enabled") != "false")
    }
    if (jsEnabled) {
      UserScriptStore.handler.post(LoadScriptsTask())
    }
    changedDomains.forEach { domain ->
      val beforeSnapshot = before[domain] ?: defaultSnapshot
      val afterSnapshot = after[domain] ?: defaultSnapshot
      // Clipboard is judged by the clipboardAllowed column; every other permission is judged by
      // its own override key.
      val changed = SitePermission.values().filter { perm ->
        if (perm == SitePermission.Clipboard) beforeSnapshot.clipboardAllowed != afterSnapshot.clipboardAllowed
        else beforeSnapshot.overrideFor(perm.prefKey) != afterSnapshot.overrideFor(perm.prefKey)
      }
      var mask = 0
      // The flags are ORed together, so two changed permissions with flags 1 and 4 give a mask of
      // 5.
      changed.forEach { p -> mask = mask or p.flag }

      if (mask != 0 && debug) {
        N._V_IO(0, mask, domain)
      }
      val beforeSound = beforeSnapshot.overrideFor("content.sound.enabled")
      val afterSound = afterSnapshot.overrideFor("content.sound.enabled")
      if (beforeSound != afterSound) {
        // Tabs are matched by site key. A tab without a live WebView falls back to its last known
        // URL, and a URL with no scope never matches.
        TabManager.tabs
          .filter { tab ->
            val url = tab.webView?.url ?: tab.lastKnownUrl ?: ""
            WebsiteScope.fromUrl(url)?.siteKey == domain
          }
          .forEach { tab ->
            tab.updateAudioMute()
          }
      }
    }
  }
}
