package alook.browser

import android.Manifest
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageJobsTest {
    /** The launcher's "Scan QR code" shortcut: the camera stand-in reads no code, or the camera is not allowed. */
    @Test
    fun theScanShortcutOpensTheScanner() {
        val first = firstRun()
        val denied = Robolectric.buildActivity(BrowserActivity::class.java, first.setAction("qrcode")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(denied.getString(R.string.qr_code_camera_permission_denied), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(BrowserActivity::class.java, first.setAction("qrcode")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.no_results), ShadowToast.getTextOfLatestToast())
    }
}
