/*
 * Offers a one-time feature tour as a bottom sheet and routes each choice to a tour page or to the
 * menu popup. showTour shows the sheet only when the main activity is in front and free, a video
 * tour URL has been set and the tour is not finished, so the URL fields must be filled before it
 * is called. Each action loads its tour URL in the current tab or opens the menu popup, and
 * several raise an ...Opened flag that other code can read.
 */
package alook.browser

import app.ui.BottomSheetMenu
import app.ui.showDialog

object BrowserTour {
    var videoTourUrl: String? = null
    var audioTourUrl: String? = null
    var finishTourUrl: String? = null
    var ebookTourUrl: String? = null
    @JvmField
    var ebookTourOpened: Boolean = false
    var darkModeTourOpened: Boolean = false
    var adBlockTourOpened: Boolean = false
    var readerModeTourOpened: Boolean = false
    var tourFlag: Boolean = false
    /**
     * Read once from the isFinishTour preference when the object is first used.
     */
    var finishedTour: Boolean = AppUtils.getBoolean2("isFinishTour", false)

    @JvmStatic
    fun showTour(): Boolean {
        val mainActivity = AppUtils.mainActivity
        if (mainActivity == null
            || mainActivity.currentActivity != mainActivity
            || mainActivity.videoController != null
            || ebookTourOpened
            || videoTourUrl.isNullOrEmpty()
            || finishedTour
        ) return false

        BottomSheetMenu.Builder.create(mainActivity, R.string.tour, R.string.welcome_to_alook).apply {
            addItem(R.string.video, onClick = VideoTourAction)
            addItem(R.string.audio, onClick = AudioTourAction)
            addItem(R.string.reader_mode_auto_pager_, onClick = { _: Int ->
                showDialog(mainActivity, R.string.tour_reader_mode_hint, R.string.reader_mode, ReaderModeIconAlert)
            })
            addItem(R.string.ebook, onClick = EbookTourAction)
            addItem(R.string.dark_mode, onClick = DarkModeTourAction)
            addItem(R.string.ad_block, onClick = AdBlockTourAction)
            // The main activity is looked up again at click time, and the confirm dialog is
            // skipped if it is gone by then.
            addItem(R.string.finish_tour, true, onClick = { _: Int ->
                val h4 = AppUtils.mainActivity
                if (h4 != null) {
                    showDialog(h4, R.string.finish_tour_hint, R.string.finish_the_tour_, ConfirmAlertBuilder(mainActivity))
                }
            })
        }.showPopup()

        return true
    }

    private object VideoTourAction : (Int) -> Unit {
        override fun invoke(aa: Int) {
            AppUtils.trackEvent("ClickVideoTour", null)
            val h = AppUtils.mainActivity
            if (h != null) {
                h.loadUrlInCurrentTab(videoTourUrl, false)
            }
        }
    }

    private object AudioTourAction : (Int) -> Unit {
        override fun invoke(aa: Int) {
            val h = AppUtils.mainActivity
            if (h != null) {
                h.loadUrlInCurrentTab(audioTourUrl, false)
            }
        }
    }

    private object EbookTourAction : (Int) -> Unit {
        override fun invoke(aa: Int) {
            // Raising this flag makes every later showTour call return false while it stays set.
            BrowserTour.ebookTourOpened = true
            val h = AppUtils.mainActivity
            if (h != null) {
                h.loadUrlInCurrentTab(ebookTourUrl, false)
            }
        }
    }

    private object DarkModeTourAction : (Int) -> Unit {
        override fun invoke(aa: Int) {
            // The flag is raised before the menu popup opens, so it is already set while the popup
            // is showing.
            BrowserTour.darkModeTourOpened = true
            val h = AppUtils.mainActivity
            h?.showMenuPopup()
        }
    }

    private object AdBlockTourAction : (Int) -> Unit {
        override fun invoke(aa: Int) {
            BrowserTour.adBlockTourOpened = true
            val h = AppUtils.mainActivity
            h?.showMenuPopup()
        }
    }
}
