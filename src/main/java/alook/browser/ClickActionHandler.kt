package alook.browser

import actions.FolderSiteManager
import alook.browser.historyandbookmark.BookmarkAndHistoryActivity
import alook.browser.historyandbookmark.BookmarkListFragment
import alook.browser.video.VideoPlayerView
import android.net.wifi.WifiManager
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import dlna.DlnaFragment
import dlna.DlnaSendTask
import gallery.GalleryView
import tabs.BrowserTab
import tabs.TabManager

/**
 * Click listener whose behaviour is selected by [action].
 */
class ClickActionHandler(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {
    /**
     * The target type must match action: 0 BrowserTab, 1 DlnaFragment, 2
     * BookmarkAndHistoryActivity, 3 CheckBox, otherwise GalleryView.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> { // Tab click
                TabManager.selectTab(target as BrowserTab)
            }
            1 -> { // Send the media to the selected DLNA device
                val fragment = target as DlnaFragment
                // Clicks are ignored while searching. The flag is set before the send thread
                // starts, so a double tap cannot send twice.
                if (!fragment.searching) {
                    val selectedDevice = fragment.findSelectedDevice()
                    if (selectedDevice != null) {
                        val discoveryHandle = fragment.discovery
                        if (discoveryHandle != null) {
                            var queueItemUrl = fragment.url
                            if (DlnaFragment.isLocalUrl(queueItemUrl)) {
                                // Local files are served over the Wi-Fi address of this device
                                val wifiManager = AppUtils.getContext().getSystemService("wifi") as WifiManager
                                val connectionInfo = wifiManager.connectionInfo
                                val ipAddress = if (connectionInfo == null) {
                                    ""
                                } else {
                                    // The int holds the address low byte first, so 0x0100A8C0
                                    // gives 192.168.0.1.
                                    val ip = connectionInfo.ipAddress
                                    "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
                                }
                                val server = DlnaFragment.httpServer
                                // The port is -1 when the server exists but has no socket, and 0
                                // when there is no server.
                                val port = if (server != null) server.listeningPort else 0
                                // The path is fragment.url after the two replace calls, for the
                                // external root and for spaces.
                                queueItemUrl = StringBuilder().append("http://").append(ipAddress).append(':').append(port).append(fragment.url.replace(FolderSiteManager.getExternalRoot().absolutePath, "").replace(" ", "%20")).toString()
                            }
                            val secondValue = VideoPlayerView.PlaybackSettings.getPlaybackRate()
                            val queueItemTitle = fragment.title
                            val queueItemSubtitle = fragment.subtitle
                            fragment.searching = true
                            // Sending runs on its own named thread, off the UI thread; the task
                            // receives the fragment.
                            Thread(DlnaSendTask(discoveryHandle, selectedDevice, queueItemUrl, queueItemTitle, queueItemSubtitle, secondValue, fragment), "Alook-DLNA-Send").start()
                        }
                    } else {
                        // Reached only when no device is selected. A null discovery handle just
                        // does nothing.
                        Toast.makeText(fragment.requireContext(), R.string.dlna_no_device, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            2 -> { // Toggle the bookmark sort order
                val activity = target as BookmarkAndHistoryActivity
                // Stores the inverse of the current order, then refreshes the button and reloads
                // the list.
                AppUtils.putBoolean2("isBookmarkAscending", !BookmarkListFragment.isAscending())
                activity.updateOrderButton()
                activity.reloadBookmarkFragment()
            }
            3 -> { // Toggle the check box
                val holder = target as CheckBox
                holder.isChecked = !holder.isChecked
            }
            else -> { // Go to the next item, or show the toolbar after the last one
                val view = target as GalleryView
                val nextIndex = view.currentPosition + 1
                // Past the last item the pager does not move; the toolbar is shown instead.
                if (nextIndex >= view.items.size) {
                    ViewUtils.setVisibleOrInvisible(view.toolbar.value, true)
                } else {
                    view.viewPager.setCurrentItem(nextIndex, true)
                }
            }
        }
    }
}
