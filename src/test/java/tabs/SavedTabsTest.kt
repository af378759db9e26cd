/*
 * Writes tab lists to Realm through TabListTransaction and reads the stored HistoryItem rows back
 * in sortOrder order. openDatabase must run first so that getDefaultInstance opens the configured
 * database. Each row is compared as its id, title and starred flag.
 */
package tabs

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.data.HistoryItem
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedTabsTest {
    @Before
    fun openDatabase() {
        // As App.onCreate sets it up.
        Realm.init(RuntimeEnvironment.getApplication())
        // Writes on the UI thread are allowed because Robolectric runs the test on the main
        // thread.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(8L).allowWritesOnUiThread(true).build())
    }

    /**
     * Only the title keeps the address, followed by "-|-". starred marks the current tab and
     * sortOrder its place.
     */
    private fun tab(id: String, url: String, order: Int, current: Boolean) = HistoryItem().apply {
        this.id = id
        title = "$url-|-"
        starred = current
        sortOrder = order
    }

    /**
     * Opens its own instance and closes it after the query, so it reads only what transactions
     * committed.
     */
    private fun savedTabs(): List<String> = Realm.getDefaultInstance().use { realm ->
        realm.where(HistoryItem::class.java).sort("sortOrder").findAll().map { "${it.id} ${it.title} ${it.starred}" }
    }

    @Test
    fun savedTabsAreReadBackAfterTheDatabaseIsReopened() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(TabListTransaction(arrayListOf(tab("b", "https://b.test/", 1, true), tab("a", "https://a.test/", 0, false))))
        }
        // Given b (order 1) before a (order 0), the read sorted by sortOrder returns a first.
        assertEquals(listOf("a https://a.test/-|- false", "b https://b.test/-|- true"), savedTabs())
    }

    @Test
    fun eachSaveReplacesTheTabsSavedBeforeAndAnEmptySaveClearsThem() {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction(TabListTransaction(arrayListOf(tab("a", "https://a.test/", 0, true))))
        realm.executeTransaction(TabListTransaction(arrayListOf(tab("c", "https://c.test/", 0, true))))
        assertEquals(listOf("c https://c.test/-|- true"), savedTabs())
        // An empty list leaves no rows.
        realm.executeTransaction(TabListTransaction(arrayListOf<HistoryItem>()))
        realm.close()
        assertEquals(emptyList<String>(), savedTabs())
    }
}
