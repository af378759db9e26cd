package alook.browser.video

import android.app.Activity
import android.os.Bundle

// Opened from the video notification; closes itself right away.
class VideoNotificationLaunchActivity : Activity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // No layout is set and finish() runs during creation, so tapping the notification shows
        // nothing.
        finish()
    }
}
