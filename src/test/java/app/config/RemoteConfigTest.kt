package app.config

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.firstRun
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.settings.settingsFromMenu
import tabs.idle
import tabs.resetTabs
import tabs.waitUntil
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The configuration server is a small one on this machine, serving encrypted text as the real one does. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requests = mutableListOf<String>()
    private val threeRequests = CountDownLatch(3)

    @Before
    fun start() {
        resetTabs()
        server.createContext("/") { exchange ->
            synchronized(requests) { requests.add(exchange.requestURI.path) }
            val body = (if (exchange.requestURI.path == "/ConfigVersion.txt") "7" else "U2FsdGVkX1+encrypted").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            threeRequests.countDown()
        }
        server.start()
        ConfigLoader.configServer = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun theStartFetchesTheConfigurationAndStopsWhereTheDecoderWouldBe() {
        val next = firstRun()
        File(AppUtils.getAppDataPath(), "ElementHiding.txt").writeText("U2FsdGVkX1+cached")
        ElementHidingRules.hostRules["kept.test"] = ".ad"
        Robolectric.buildActivity(BrowserActivity::class.java, next).setup()
        assertTrue(threeRequests.await(10, TimeUnit.SECONDS))
        Thread.sleep(300)
        // The version, then the configuration twice (one retry): neither decrypts, so nothing is
        // applied or stored, and no rule file is fetched.
        assertEquals(listOf("/ConfigVersion.txt", "/BrowserConfig.txt", "/BrowserConfig.txt"), synchronized(requests) { requests.toList() })
        assertFalse(File(AppUtils.getAppDataPath(), "ConfigVersion.txt").exists())
        assertEquals(0, AppUtils.getInt2("localConfigVersion", 0))
        // The cached rule files are loaded at start; they do not decrypt either, so the rules stay.
        ElementHidingRules.load()
        AutoClickConfig.load()
        assertEquals(".ad", ElementHidingRules.hostRules["kept.test"])
    }

    @Test
    fun rateNowOpensTheAppStorePage() {
        val next = firstRun()
        // Used on 8 days over more than 3: the start brings up the rating prompt.
        AppUtils.getDefaultPrefs().edit().putString("AppRaterCurrentVersion", app.packageManager.getPackageInfo(app.packageName, 0).versionName)
            .putLong("AppRaterFirstUseDate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).putInt("AppRaterUseCount", 7).apply()
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val market = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("market://details?id=${app.packageName}", market.data.toString())
    }

    /** A configuration announcing a newer version brings the update prompt to the main screen, and settings' About shows the version. */
    @Test
    fun aNewerVersionInTheConfigurationIsOfferedAndShownInAbout() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        // The configuration as applyConfig receives it once decoded (the served one stays encrypted here).
        ConfigLoader.applyConfig("AVersion==99.0\nAUpdateHintEN==Faster pages")
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Faster pages" }
        val settings = settingsFromMenu(main).get()
        alook.browser.Screens.click(settings.getString(alook.browser.R.string.about))
        alook.browser.Screens.await("the new version in About") { alook.browser.Screens.find(TextView::class.java) { it.text == "99.0" } != null }
    }

    /** A video host whose count is not a number is kept without one, and the next start reads the stored list again. */
    @Test
    fun aVideoHostWithABadCountIsTakenWithoutOne() {
        ConfigLoader.applyConfig("VideoDisableHosts==a.test:x;b.test:2")
        assertEquals(mapOf("a.test" to 0, "b.test" to 2), ConfigLoader.videoDisableHostMap)
        assertEquals(ConfigLoader.videoDisableHostMap, ConfigLoader.parseVideoDisableHosts(AppUtils.getString2("videoDisableHostConfig", "")))
    }

    @Test
    fun anUpdateIsOfferedUntilDeclinedThenTheNoticeShowsOnce() {
        Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup()
        val update = mapOf("AVersion" to "2.0", "AUpdateHintEN" to "Faster pages")
        UpdateChecker(update).invoke()
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Faster pages", offer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(2.0f, AppUtils.getDefaultPrefs().getFloat("cacheUpdateVersion", 0f))
        // Declined: the same version brings the notice instead, and only until it is dismissed.
        val notice = update + mapOf("ANoticeTitleEN" to "Maintenance", "ANoticeEN" to "Tonight")
        UpdateChecker(notice).invoke()
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Tonight", shown.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        UpdateChecker(notice).invoke()
        assertTrue(ShadowDialog.getLatestDialog() === shown)
    }
}
