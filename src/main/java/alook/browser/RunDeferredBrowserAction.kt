/*
 * Exits video fullscreen, and does nothing when the activity has no videoController.
 */
package alook.browser

class RunDeferredBrowserAction(val activity: BrowserActivity) : () -> Unit {

    override fun invoke() {
        activity.videoController?.exitFullscreen()
    }
}
