/*
 * Enables or disables one search engine by removing or adding its uuid in the registry's disabled
 * set, then persisting that set under DisabledEngineUUIDKey.
 */
package alook.browser.settings

import app.data.SearchEngine
import search.EngineRegistry
import alook.browser.AppUtils

internal class EngineEnabledToggle(
    private val engine: SearchEngine
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            val uuid = engine.uuid
            val disabled = EngineRegistry.disabledEngineIds
            // Enabling an engine that is not in the set changes nothing and writes nothing.
            if (disabled.contains(uuid)) {
                disabled.remove(uuid)
                EngineRegistry.disabledEngineIds = disabled
                AppUtils.putStringSet2(
                    key = "DisabledEngineUUIDKey",
                    value = disabled
                )
            }
        } else {
            val uuid = engine.uuid
            val disabled = EngineRegistry.disabledEngineIds
            // Disabling an engine that is already in the set writes nothing either.
            if (!disabled.contains(uuid)) {
                disabled.add(uuid)
                // The changed set is assigned back to the registry as well as saved to
                // preferences.
                EngineRegistry.disabledEngineIds = disabled
                AppUtils.putStringSet2(
                    key = "DisabledEngineUUIDKey",
                    value = disabled
                )
            }
        }
    }
}
