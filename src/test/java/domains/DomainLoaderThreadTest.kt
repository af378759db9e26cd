/*
 * Checks the bundled domain lists that DomainLoaderThread reads into DomainMatcher.domainList, and
 * the completions DomainMatcher.findMatch gives for typed prefixes. Each test sets the default
 * locale, empties the list and runs the loader on the test thread, so the locale decides which
 * country list is read and where it comes in the order.
 */
package domains

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DomainLoaderThreadTest {
    /**
     * Captured when the instance is made, before any test changes it, and put back after each
     * test.
     */
    private val saved = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    private fun load(locale: Locale) {
        Locale.setDefault(locale)
        // Emptied first, so entries from an earlier load cannot satisfy a match.
        DomainMatcher.domainList = emptyList()
        DomainLoaderThread(RuntimeEnvironment.getApplication()).run()
    }

    @Test
    fun typedPrefixCompletesFromBundledListsKeepingCase() {
        load(Locale.US)
        // The suggestion keeps the list's capitals, "Google.com", while the address is the full
        // https URL.
        assertEquals(DomainMatcher.Result("Google.com", "https://www.google.com"), DomainMatcher.findMatch("Goo", DomainMatcher.domainList))
        assertEquals(DomainMatcher.Result("m.youtube.com", "https://www.youtube.com"), DomainMatcher.findMatch("m.you", DomainMatcher.domainList))
        // The US list is read, the Chinese one is not.
        assertEquals("https://www.walmart.com", DomainMatcher.findMatch("walm", DomainMatcher.domainList)?.url)
        assertNull(DomainMatcher.findMatch("baid", DomainMatcher.domainList))
    }

    @Test
    fun countryListIsReadBeforeTheGlobalOne() {
        load(Locale.CHINA)
        // Because the country list is read first, the one-letter prefix "b" resolves to its entry
        // before any global one.
        assertEquals("https://www.baidu.com", DomainMatcher.findMatch("b", DomainMatcher.domainList)?.url)
    }
}
