/*
 * Tests AdBlockManager against a local HTTP server whose responses come from the bodies map, with
 * hits recording every request. The server sets a quoted body hash as the ETag and answers 304
 * when a request sends that ETag back, which models a list that has not changed. Each test adds
 * its own lists, runs an update or the auto-update, and then reads the rule bundle's lines. In
 * every expectation here, the header's last number matches the count of rule lines after it.
 */
package adblock

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import android.os.Looper
import com.kaopiz.kprogresshud.KProgressHUD
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdBlockManagerTest {
    /**
     * Port 0 lets the system pick a free port, and url() reads that port back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Bodies are keyed by request path; a path with no body gets a 404, which is how the Gone list
     * fails.
     */
    private val bodies = HashMap<String, String>()
    private val hits = ArrayList<String>()

    @Before
    fun setUp() {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            // Each hit is recorded as the path plus the If-None-Match header; an absent header
            // concatenates as the text null, e.g. "/auto.txt null".
            hits += path + " " + ex.requestHeaders.getFirst("If-None-Match")
            val body = bodies[path]
            when {
                body == null -> ex.sendResponseHeaders(404, -1)
                // The ETag is the body's hashCode in quotes, so a changed body gets a new tag; -1
                // as the length sends no response body.
                ex.requestHeaders.getFirst("If-None-Match") == "\"${body.hashCode()}\"" -> ex.sendResponseHeaders(304, -1)
                else -> {
                    ex.responseHeaders.add("ETag", "\"${body.hashCode()}\"")
                    // The length is the UTF-8 byte count from toByteArray, matching the bytes
                    // written next, not the character count.
                    ex.sendResponseHeaders(200, body.toByteArray().size.toLong())
                    ex.responseBody.write(body.toByteArray())
                }
            }
            // Closing the exchange ends the response; the client would otherwise wait for more
            // body.
            ex.close()
        }
        server.start()
        // Only the lists a test adds are enabled.
        AdBlockManager.storeLazy.value.getSubscriptions().filter { it.enabled }
            .forEach { AdBlockManager.setSubscriptionEnabled(it.id, false) }
    }

    @After
    fun tearDown() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"
    /**
     * This is a getter, so each read asks ruleStore for its active file afresh rather than keeping
     * the first one.
     */
    private val bundle get() = AdBlockManager.ruleStore.activeFile

    /** A list added by URL is downloaded, its rules compiled; deleting it takes them out again. */
    @Test
    fun addUpdateAndDeleteAList() {
        // The list holds a header, a comment and one rule twice; the expected bundle keeps neither
        // header nor comment and keeps the repeated rule once, giving 2 rules.
        bodies["/mine.txt"] = "[Adblock Plus 2.0]\n! comment\n||ads.example^\nexample.com##.banner\n||ads.example^\n"
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // The name is given with spaces around it, and the stored name is trimmed.
        val added = AdBlockManager.addSubscription(" Mine ", url("/mine.txt"))
        assertEquals("Mine", added.name)
        AdBlockManager.updateSubscriptions(listOf(added.id), activity, KProgressHUD.create(activity))
        // Idling the main looper lets the work the update posts there run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AdBlockManager.isUpdating)
        assertTrue(AdBlockManager.ruleStore().lastUpdateTime(added.id) > 0)
        assertEquals(listOf("!bundle 1 2", "||ads.example^", "example.com##.banner"), bundle.readLines())
        assertTrue(added.id in AdBlockFilters.enabledSubscriptions())

        assertTrue(AdBlockManager.removeSubscription(added.id))
        assertFalse(AdBlockManager.ruleStore.hasRule(added.id))
        // With its only list removed, the bundle is left with its header and a count of 0.
        assertEquals(listOf("!bundle 1 0"), bundle.readLines())
    }

    /** Names, duplicates and URLs are checked before a list is added. */
    @Test
    fun addRejectsBadInput() {
        AdBlockManager.addSubscription("One", url("/one.txt"))
        // Each triple holds a name, a URL and the expected exception message: a blank name, the
        // URL that One already uses, and a non-http scheme.
        for ((name, link, why) in listOf(Triple(" ", url("/x.txt"), "name"), Triple("Two", url("/one.txt"), "duplicate"),
                Triple("Two", "ftp://127.0.0.1/x", "url"))) {
            val error = runCatching { AdBlockManager.addSubscription(name, link) }.exceptionOrNull()
            assertEquals(why, error?.message)
        }
    }

    /** A failed or non-list download is named and keeps the rules before it; an unchanged list is not fetched again. */
    @Test
    fun failedDownloadsKeepTheLastRules() {
        bodies["/two.txt"] = "##.ad\n"
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val two = AdBlockManager.addSubscription("Two", url("/two.txt"))
        // gone.txt has no body, so this list's download gets a 404.
        val gone = AdBlockManager.addSubscription("Gone", url("/gone.txt"))
        AdBlockManager.updateSubscriptions(listOf(two.id, gone.id), activity, KProgressHUD.create(activity))
        shadowOf(Looper.getMainLooper()).idle()
        // The failure toast names only Gone, and Two's rule still lands in the bundle.
        assertEquals(activity.getString(alook.browser.R.string.failed) + ": Gone", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("!bundle 1 1", "##.ad"), bundle.readLines())

        // Gone is switched off so that later updates involve only Two.
        AdBlockManager.setSubscriptionEnabled(gone.id, false)
        hits.clear()
        AdBlockManager.updateSubscriptions(listOf(two.id), activity, KProgressHUD.create(activity))
        // The repeat request carries the ETag saved from the first download, so the server answers
        // 304.
        assertEquals(listOf("/two.txt \"${"##.ad\n".hashCode()}\""), hits)
        // The HTML body changes the hash, so a full 200 response comes back and is refused as not
        // a list.
        bodies["/two.txt"] = "<html>not a list</html>"
        AdBlockManager.updateSubscriptions(listOf(two.id), activity, KProgressHUD.create(activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(alook.browser.R.string.failed) + ": Two", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("!bundle 1 1", "##.ad"), bundle.readLines())
    }

    /** Lists that together pass the bundle's size limit are not bundled; the rules in use stay. */
    @Test
    fun aBundleOverTheSizeLimitKeepsTheRulesInUse() {
        bodies["/one.txt"] = "##.one\n"
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        val one = AdBlockManager.addSubscription("One", url("/one.txt"))
        AdBlockManager.updateSubscriptions(listOf(one.id), activity, KProgressHUD.create(activity))
        // Four lists of 13.6 MB each: together more than the 48 MiB a bundle may hold.
        val big = (1..4).map { bodies["/big$it.txt"] = "##.big$it\n".repeat(1_700_000); AdBlockManager.addSubscription("Big $it", url("/big$it.txt")).id }
        try {
            AdBlockManager.updateSubscriptions(big, activity, KProgressHUD.create(activity))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("!bundle 1 1", "##.one"), bundle.readLines())
        } finally {
            // These lists are removed even when the assert fails, because setUp only disables the
            // lists it finds.
            big.forEach { AdBlockManager.removeSubscription(it) }
        }
    }

    /** The auto-update follows the policy and fetches a list again only after a day. */
    @Test
    fun autoUpdateFollowsThePolicy() {
        bodies["/auto.txt"] = "##.auto\n"
        AdBlockManager.addSubscription("Auto", url("/auto.txt"))
        // With the Off policy, updateIfNeeded makes no request at all.
        AppUtils.defaultPrefs.edit().putInt("kAutoUpdateKey", AutoUpdatePolicy.Off.value).apply()
        AdBlockManager.updateIfNeeded()
        assertEquals(0, hits.size)
        AppUtils.defaultPrefs.edit().putInt("kAutoUpdateKey", AutoUpdatePolicy.AllData.value).apply()
        // The second call comes within a day of the first fetch, so hits stays at one.
        AdBlockManager.updateIfNeeded()
        AdBlockManager.updateIfNeeded()
        assertEquals(1, hits.size)
        assertEquals(listOf("!bundle 1 1", "##.auto"), bundle.readLines())
    }
}
