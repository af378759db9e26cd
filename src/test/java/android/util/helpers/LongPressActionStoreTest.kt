/*
 * Checks LongPressActionStore against a private preferences file set directly into AppUtils, under
 * a bare Application, so no browser setup runs. With nothing stored, button 1 gives History and
 * button 5 gives Toolbox. A stored code replaces button 5's default, 999 stored under
 * LongPressBack still leaves button 1 at History, and clearing button 5 brings back Toolbox.
 */
package android.util.helpers

import alook.browser.AppUtils
import android.app.Application
import android.content.Context
import app.settings.actions.SearchShortcut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LongPressActionStoreTest {
    @Test
    fun eachToolbarButtonReadsItsStoredActionOrItsDefault() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences("longpress", Context.MODE_PRIVATE)
        assertEquals(SearchShortcut.History, LongPressActionStore.loadLongPressAction(1))
        assertEquals(SearchShortcut.Toolbox, LongPressActionStore.loadLongPressAction(5))

        // apply updates the in-memory preferences at once, so the reads just after already see
        // both values.
        AppUtils.defaultPrefs.edit().putInt("LongPressHomepage", SearchShortcut.Homepage.code)
            .putInt("LongPressBack", 999).apply()
        assertEquals(SearchShortcut.Homepage, LongPressActionStore.loadLongPressAction(5))
        // A code no action has falls back to the button's default.
        assertEquals(SearchShortcut.History, LongPressActionStore.loadLongPressAction(1))

        LongPressActionStore.clearLongPressAction(5)
        assertEquals(SearchShortcut.Toolbox, LongPressActionStore.loadLongPressAction(5))
    }
}
