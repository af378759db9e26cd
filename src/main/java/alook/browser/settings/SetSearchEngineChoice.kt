/*
 * Makes the chosen search engine the default, then rebuilds the engine rows and refreshes the
 * menu.
 */
package alook.browser.settings

import app.items.MenuFragment
import app.data.SearchEngine
import search.SearchEngineManager

class SetSearchEngineChoice(
    private val options: List<String>,
    private val current: SearchEngine,
    private val activity: BrowserSettingActivity,
    private val menuFragment: MenuFragment
) :
    (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        // Options are parallel to SearchEngineManager.engines, so the value must be one of them.
        val selectedEngine: SearchEngine = SearchEngineManager.engines[options.indexOf(it)]
        // Engines are compared by uuidText; picking the current default skips setDefaultEngine but
        // still refreshes the list.
        if (selectedEngine.uuidText != current.uuidText) {
            SearchEngineManager.setDefaultEngine(selectedEngine)
        }
        BrowserSettingActivity.populateSearchEngines(activity, menuFragment)
        menuFragment.updateAdapter()
    }
}
