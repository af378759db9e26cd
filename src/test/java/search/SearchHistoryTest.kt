/*
 * Checks SearchHistory through its public calls: recordSearch adds a query and loadSearchHistory
 * reads the list newest first. setUp must run before any call. It points AppUtils at the test
 * application and its preferences, and it turns private mode off, which recordSearch consults.
 */
package search

import alook.browser.AppUtils
import android.app.Application
import android.content.Context
import app.settings.actions.SearchHistorySetter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tabs.PrivateMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchHistoryTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences("search", Context.MODE_PRIVATE)
        PrivateMode.isPrivate = false
    }

    @Test
    fun keepsThirtyNewestWithRepeatsMovedToFront() {
        // Trace: q1 to q31 make 31 entries, so q1 drops and q31 down to q2 remain. The repeated q5
        // then moves to the front. "two lines", whose newline is stored as a space, pushes out q2,
        // which leaves q3 last.
        for (i in 1..31) SearchHistory.recordSearch("q$i")
        SearchHistory.recordSearch("q5")
        SearchHistory.recordSearch("two\nlines")
        val history = SearchHistory.loadSearchHistory()
        assertEquals(30, history.size)
        assertEquals(listOf("two lines", "q5", "q31"), history.take(3))
        assertEquals("q3", history.last())
        assertEquals(1, history.count { it == "q5" })
    }

    @Test
    fun nothingStoredInPrivateModeAndRecordingOffClears() {
        SearchHistory.recordSearch("kept")
        PrivateMode.isPrivate = true
        SearchHistory.recordSearch("private")
        PrivateMode.isPrivate = false
        // An empty query is not stored either.
        SearchHistory.recordSearch("")
        assertEquals(listOf("kept"), SearchHistory.loadSearchHistory())
        // Turning recording off also empties what was kept, and later searches are not stored.
        SearchHistorySetter.invoke(false)
        SearchHistory.recordSearch("after")
        assertEquals(emptyList<String>(), SearchHistory.loadSearchHistory())
    }
}
