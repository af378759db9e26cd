/*
 * Settings fragment whose list adapter is a SiteListAdapter over its own items.
 */
package app.settings.actions

import app.settings.SettingsAdapter
import app.settings.SettingsFragment

class EmptySettingsFragment : SettingsFragment() {
    override fun createAdapter(): SettingsAdapter = SiteListAdapter(this, items)
}
