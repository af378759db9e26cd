/*
 * Switch handler enabling or disabling one search engine; only the Boolean true enables, any other
 * value disables.
 */
package alook.browser.settings

import app.data.SearchEngine
import search.SearchEngineManager

class SetShieldToggle(private val engine: SearchEngine) :
    (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        if (it == true) {
            SearchEngineManager.enableEngine(engine)
        } else {
            SearchEngineManager.disableEngine(engine)
        }
    }
}
