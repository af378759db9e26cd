/*
 * Maps the chosen label to the value at the same index, saves that value as the bookmark corner
 * radius, and then releases the views of the current activity's tab list.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda

class IndexedValueListener(
    private val values: Array<Int>,
    private val names: List<String>,
) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        // The chosen label must appear in names; for example, with names ["a","b"] and values
        // [0,3], choosing "b" stores 3.
        AppSettings.bookmarkCornerRadius = values[names.indexOf(it)]
        AppContext.currentActivity()?.tabList?.releaseViews()
    }
}
