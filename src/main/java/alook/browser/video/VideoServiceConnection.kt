/*
 * ServiceConnection that gives a VideoPlayerView the bound notification service while holding the
 * view only weakly.
 */
package alook.browser.video

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import java.lang.ref.WeakReference

class VideoServiceConnection(private val videoRef: WeakReference<VideoPlayerView>) :
    ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        val video = videoRef.get()
        if (video != null) {
            // A binder that is not a LocalBinder leaves notificationService null. If the view has
            // been collected, the binder is ignored.
            video.notificationService =
                (if (binder is VideoNotificationService.LocalBinder) binder else null)?.service
        }
    }

    /**
     * On disconnect, notificationService keeps whatever it was last set to.
     */
    override fun onServiceDisconnected(name: ComponentName?) {}
}
