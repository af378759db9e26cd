package alook.browser

/**
 * The end of the expired-history clean-up on the main screen: kind 0 of StatusRunnable (which stays
 * out of the build, merged with engine code that is not here). [kind] is always 0; [count] is what
 * was still expired, so 0 or less ends the progress as finished.
 */
class CleanupResultRunnable(
    private val count: Int,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val activity: BrowserActivity
) : Runnable {
    override fun run() = activity.finishHudProgress(count <= 0)
}
