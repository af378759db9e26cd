package dlna

import alook.browser.AppUtils
import alook.browser.video.VideoPlayerView
import org.jetbrains.anko.AlertBuilder

/**
 * Alert with an OK button that fades the video back in, and a button that leaves for the download
 * page.
 */
class DlnaAlertConfigurer(
    private val video: VideoPlayerView,
    private val owner: DlnaFragment
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(alert: AlertBuilder<*>) {
        alert.positiveButton(android.R.string.ok, FadeInOnDismiss(video))
        alert.negativeButton("下载【Alook DLNA投屏】") {
            // Restores the video's opacity over 300 ms before owner.dismiss() runs and the link opens
            // in the current tab.
            video.animate()?.alpha(1f)?.setDuration(300)?.start()
            owner.dismiss()
            AppUtils.mainActivity?.loadUrlInCurrentTab("https://www.browser.example/DlnaCast.apk", false)
        }
    }
}
