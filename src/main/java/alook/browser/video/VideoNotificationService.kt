/*
 * Bound service whose binder hands in-process clients a direct reference to the service instance.
 */
package alook.browser.video

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class VideoNotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        // A new LocalBinder is created on each bind.
        return LocalBinder()
    }

    inner class LocalBinder : Binder() {
        val service: VideoNotificationService
            get() = this@VideoNotificationService
    }
}
