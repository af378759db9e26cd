/*
 * Makes the chosen search engine the first entry of the registry's engine list, removing it from
 * the disabled set if needed, and saves the new order. It then rebuilds the settings fragment and
 * refreshes its list.
 */
package alook.browser.settings

import app.data.SearchEngine
import app.settings.SettingsFragment
import search.EngineRegistry
import alook.browser.AppUtils

internal class SearchEngineSelected(
    private val options: List<String>,
    private val engine: SearchEngine,
    private val activity: BrowserSettingActivity,
    private val dialogData: SettingsFragment
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Options are index-aligned with EngineRegistry.engines.
        val engine = EngineRegistry.engines[options.indexOf(it)]
        // Choosing the engine that is already current skips the reordering but still refreshes the
        // settings.
        if (engine.uuid != this.engine.uuid) {
            val engines = EngineRegistry.engines
            val defaultEngine = EngineRegistry.defaultEngine
            val disabledEngineIds = EngineRegistry.disabledEngineIds
            // The chosen engine is removed from the disabled set.
            if (disabledEngineIds.contains(engine.uuid)) {
                disabledEngineIds.remove(engine.uuid)
                EngineRegistry.disabledEngineIds = disabledEngineIds
                AppUtils.putStringSet2(
                    key = "DisabledEngineUUIDKey",
                    value = disabledEngineIds
                )
            }
            // Removing by uuid before inserting at index 0 keeps each engine once; for example,
            // [A, B, C] with C chosen becomes [C, A, B].
            engines.removeAll {
                it.uuid == engine.uuid
            }
            engines.add(0, engine)

            // The order is saved as uuids joined by "-|-", for example C-|-A-|-B.
            AppUtils.getDefaultPrefs().edit()
                .putString(
                    "OrderedEngineUUIDKey",
                    engines.map { it.uuid }.joinToString(separator = "-|-")
                )
                .apply()
        }

        activity.reloadSettings(dialogData)
        dialogData.updateList()
    }
}
