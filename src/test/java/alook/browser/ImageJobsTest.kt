/*
 * Drives the browser's image features end to end under Robolectric, against a local HTTP server
 * that serves one page with an image and two QR-code PNGs. Each test opens the page, feeds the tab
 * a long-press or scan message, taps the resulting sheet items, and checks the files under the
 * pictures directory, the started intents or the dialogs. The messages are JSON built from the
 * server's own URLs. The server starts when the test instance is built and stops after each test.
 * setUp clears the tabs and the pictures directory, so file counts start from zero. qrPng makes
 * every image that is served or picked, so the text each one decodes to is known in advance.
 */
package alook.browser

import android.Manifest
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import alook.browser.Screens.idle
import alook.browser.Screens.tapSheet
import android.content.DialogInterface
import android.content.Intent
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import storage.getPicturesDir
import tabs.TabManager
import tabs.resetTabs
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A PNG of the QR code of [text] ([size] pixels square), made as a page's image would be. */
fun qrPng(text: String, size: Int): ByteArray {
    // ZXing returns a bit matrix for the code; the loop below reads it only over 0 until size, the
    // image's own bounds.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    val image = java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB)
    // A set bit becomes black (0) and a clear bit white (0xffffff), giving a dark-on-light code.
    for (x in 0 until size) for (y in 0 until size) image.setRGB(x, y, if (matrix.get(x, y)) 0 else 0xffffff)
    // ImageIO writes the PNG into the stream that also() returns, so these bytes are exactly what
    // the server sends and what the save check compares against.
    return ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
}

/** Page images, the image viewer, saving and sharing images, QR codes. */
@RunWith(RobolectricTestRunner::class)
class ImageJobsTest {
    /**
     * Each path maps to a content type and a body. The two PNGs are 240 and 40 pixels, so the
     * viewer's list and the >100 filter can tell them apart. The first PNG's QR text is what the
     * read-QR step expects.
     */
    private val files = mapOf("/a" to ("text/html" to "<html><head><title>Page A</title></head><body><img src=qr.png></body></html>".toByteArray()),
        "/qr.png" to ("image/png" to qrPng("http://localhost/from-the-code", 240)), "/small.png" to ("image/png" to qrPng("small", 40)))
    /**
     * Port 0 lets the system pick a free port, read back through server.address.port; JUnit builds
     * a new instance per test method, so each test gets its own started server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A path missing from files gets an empty text/plain body with status 200, not a 404.
        createContext("/") { ex ->
            val (type, body) = files[ex.requestURI.path] ?: ("text/plain" to ByteArray(0))
            ex.responseHeaders.add("Content-Type", type)
            // The length is sent before the body; for the empty body it is 0, which HttpServer
            // treats as a chunked response of unknown length.
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }
    private fun url(path: String) = "http://localhost:${server.address.port}$path"
    /**
     * A getter, because the port is known only once the server runs. It lists both page images in
     * page order, the order the viewer test expects its items in, starting at position 0.
     */
    private val imageJson get() = """{"image":"${url("/qr.png")}","images":["${url("/qr.png")}","${url("/small.png")}"],"title":"Page A","referrer":"${url("/a")}","ua":"UA"}"""
    /**
     * Every regular file under the pictures directory, at any depth.
     */
    private fun pictures() = getPicturesDir().walkTopDown().filter { it.isFile }.toList()

    /** Chooses [text] in the list of the alert on top. */
    private fun pick(text: String) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first throws if no item has this text, which fails the test.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // performItemClick needs a row view, so one is built from the adapter at the same index.
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        idle()
    }

    /**
     * Clearing the pictures directory matters because the first test expects exactly one saved
     * file, then two.
     */
    @Before fun setUp() { resetTabs(); getPicturesDir().deleteRecursively() }
    @After fun tearDown() = server.stop(0)

    @Test
    fun aLongPressedImageIsSavedSharedViewedSearchedAndItsQrCodeRead() {
        // Granting write storage up front keeps saving from stopping at a permission prompt,
        // unlike the denial test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openSite(server, "/a")
        val tab = TabManager.currentTab()!!
        // Each action re-sends the long-press, then taps the named sheet item, so every step
        // starts from the same pressed image.
        fun choose(item: Int) { longPress(tab, imageJson); tapSheet(main, main.getString(item)) }

        choose(R.string.save_to_pictures)
        Screens.await("the saved picture") { pictures().size == 1 }
        // The saved file must equal the served PNG byte for byte.
        assertTrue(pictures()[0].readBytes().contentEquals(files["/qr.png"]!!.second))

        choose(R.string.share_image)
        // peek leaves the started intent queued for chosen to read.
        Screens.await("the share sheet") { shadowOf(main).peekNextStartedActivity() != null }
        chosen(main).let { assertEquals(Intent.ACTION_SEND, it.action); assertTrue(it.hasExtra(Intent.EXTRA_STREAM)) }

        // The viewer shows the page's images from the pressed one; its Save keeps the one in view.
        choose(R.string.view_image)
        val gallery = main.imagePreviewView!!
        // The viewer holds every image in the message, opened at the pressed one.
        assertEquals(listOf(url("/qr.png"), url("/small.png")), gallery.items.map { it.url })
        assertEquals(0, gallery.getCurrentPosition())
        // Its page decodes the picture (the decoder reads the file's orientation first).
        Screens.await("the picture decoded") { Screens.views(gallery).any { it is com.github.piasy.biv.view.BigImageView && (it.ssiv?.sWidth ?: 0) > 0 } }
        // Save in the viewer's toolbar adds the second file counted below.
        gallery.toolbar.saveBtn.performClick()
        Screens.await("the picture saved from the viewer") { pictures().size == 2 }
        gallery.close(false)
        idle()

        choose(R.string.search_by_image)
        pick("Google")
        // The search changes the current tab, so the pressed tab is selected again before the next
        // long-press.
        Screens.await("the image search") { main.titleTextView.text.toString() == "images.google.com" }
        TabManager.selectTab(tab)
        idle()

        choose(R.string.read_qr_code)
        // The dialog must be showing a TextView with the text decoded from the served PNG.
        Screens.await("the code's text") { ShadowDialog.getLatestDialog()?.isShowing == true && Screens.views(dialogRoot()).any { it is TextView && it.text.toString() == "http://localhost/from-the-code" } }
        press(DialogInterface.BUTTON_NEUTRAL)
        // The neutral button put that decoded text on the clipboard.
        assertEquals("http://localhost/from-the-code", clipboard(main))
    }

    @Test
    fun storageDeniedForASavedImageOffersTheAppsSettings() {
        val main = openSite(server, "/a")
        longPress(TabManager.currentTab()!!, imageJson)
        tapSheet(main, main.getString(R.string.save_to_pictures))
        // The positive button of the first prompt leads to the permission request.
        press(DialogInterface.BUTTON_POSITIVE)
        val asked = shadowOf(main).lastRequestedPermission
        // Every requested permission is answered with -1, PackageManager.PERMISSION_DENIED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        assertTrue(Screens.views(dialogRoot()).any { it is TextView && it.text.toString() == main.getString(R.string.setting_external_storage) })
        // After the denial, the dialog's positive button must open the app's details page in the
        // system settings.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        // Nothing is written on this path.
        assertTrue(pictures().isEmpty())
    }

    @Test
    fun thePageImagesAreCollectedFilteredSelectedSavedToTheirPageFolderAndShared() {
        val main = openSite(server, "/a")
        val tab = TabManager.currentTab()!!
        longPress(tab, imageJson)
        tapSheet(main, main.getString(R.string.view_image))
        // The viewer's collection button asks the page for its images; a frame of the page answers.
        main.imagePreviewView!!.toolbar.collectionBtn.performClick()
        // The viewer closes, then the scan starts; the page's frame answers before the page itself.
        while (main.currentScan == null) shadowOf(Looper.getMainLooper()).runOneTask()
        // Metadata for a square image of px pixels in each dimension; 240 and 40 put one image
        // above and one below the >100 filter.
        val size = { px: Int -> """{"displayWidth":$px,"displayHeight":$px,"naturalWidth":$px,"naturalHeight":$px}""" }
        bridgeOf(tab).contextMenuMessage("""{"imageFrameID":"f1","imageScanID":"${main.currentScan!!.requestId}","title":"Page A","referrer":"${url("/a")}",""" +
            """"frameImages":["${url("/qr.png")}","${url("/small.png")}"],"imageMetadata":{"${url("/qr.png")}":${size(240)},"${url("/small.png")}":${size(40)}}}""")
        idle()
        // The collected images open in a separate activity, which is built from that same intent
        // to read its list.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WebPageImageActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(WebPageImageActivity::class.java, opened).setup().get()
        assertEquals(2, screen.imageList.size)

        screen.filterImageBtn.performClick()
        pick(">100")
        // Only the 240-pixel image passes >100.
        assertEquals(listOf(url("/qr.png")), screen.imageList.map { it.url })

        screen.selectCancelBtn.performClick()
        screen.selectAllDeselectAllBtn.performClick()
        // After these two taps, only position 0, the one image left by the filter, is selected.
        assertEquals(listOf(0), screen.selectedList.toList())
        // All-files access granted in the system's settings (it is asked of the device's shared storage).
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("shared")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        screen.saveImageBtn.performClick()
        // Files whose names start with a dot are not counted as saved images.
        Screens.await("the saved images") { pictures().any { !it.name.startsWith(".") } }
        // The folder is named after the page: its host, as the page's own answer (with its title) is the page script's.
        assertEquals(File(getPicturesDir(), "localhost"), pictures().single { !it.name.startsWith(".") }.parentFile)

        screen.shareImageBtn.performClick()
        Screens.await("the share sheet") { shadowOf(screen).peekNextStartedActivity() != null }
        // The one image selected goes as a single file.
        val shared = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun thePageQrCodeIsMadeAndShared() {
        val main = openSite(server, "/a")
        main.menuBtn.performClick()
        idle()
        // The overflow menu shows in a bottom sheet dialog, searched from its window's decor view.
        val sheet = main.overflowMenu!!.bottomSheet!!.dialog!!.window!!.decorView
        // The share button has no text to match, so it is found by the type of its click listener.
        Screens.views(sheet).first { it is android.widget.ImageButton && shadowOf(it).onClickListener is app.browser.menu.ShareClickListener }.performClick()
        Screens.await("the share dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && Screens.views(dialogRoot()).any { it is TextView && it.text.toString() == url("/a") } }
        // The negative button of the dialog showing the page URL leads to the sheet with the QR
        // code item.
        press(DialogInterface.BUTTON_NEGATIVE)
        tapSheet(main, main.getString(R.string.qr_code))
        val code = Screens.views(dialogRoot()).filterIsInstance<android.widget.ImageView>().single { it.drawable != null }
        // The code image must be 338 dp wide, in pixels.
        assertEquals(Dimens.dpToPx(338), code.drawable.intrinsicWidth)
        press(DialogInterface.BUTTON_NEUTRAL)
        // The neutral button shares the code as a PNG stream.
        chosen(main).let { assertEquals("image/png", it.type); assertTrue(it.hasExtra(Intent.EXTRA_STREAM)) }
    }
    /** The launcher's "Scan QR code" shortcut: the camera is not allowed, or the scanner reads a picked image. */
    @Test
    fun theScanShortcutOpensTheScanner() {
        val first = firstRun()
        // Without the camera permission, the qrcode action shows the denial message in an alert.
        val denied = Robolectric.buildActivity(BrowserActivity::class.java, first.setAction("qrcode")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(denied.getString(R.string.qr_code_camera_permission_denied), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // With the camera granted, a second main screen from the same first-run intent starts the
        // scanner.
        val main = Robolectric.buildActivity(BrowserActivity::class.java, first.setAction("qrcode")).setup().get()
        // The scanner's screen asks for a picture; a cancelled pick reads nothing, a picked code's URL opens in a tab.
        fun scan(result: Int, picked: Intent?) {
            idle()
            val screen = Robolectric.buildActivity(cn.bertsir.zbar.QRActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            val ask = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.action)
            // receiveResult hands the pick back to the scanner as the picker's reply.
            shadowOf(screen).receiveResult(ask.intent, result, picked)
            idle()
        }
        scan(android.app.Activity.RESULT_CANCELED, null)
        // A cancelled pick ends in the no-results toast.
        assertEquals(main.getString(R.string.no_results), ShadowToast.getTextOfLatestToast())
        // The second pick needs a new scan started.
        main.startQrScan()
        // The picked PNG encodes the page's own URL, so loading it is checked against url("/a").
        val png = File(main.cacheDir, "picked.png").apply { writeBytes(qrPng(url("/a"), 240)) }
        scan(android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        // The negative button on the dialog after the decode comes before the wait for the URL in
        // the current tab.
        press(DialogInterface.BUTTON_NEGATIVE)
        Screens.await("the picked code's page") { TabManager.currentTab()?.webView?.url == url("/a") }
    }
}
