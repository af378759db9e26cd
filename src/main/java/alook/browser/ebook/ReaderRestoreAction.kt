package alook.browser.ebook

/**
 * Lambda that refreshes the reader.
 */
class ReaderRestoreAction(private val activity: TxtEpubReaderActivity) : (() -> Unit) {
    /**
     * Runs the activity's reader refresh each time it is invoked.
     */
    override fun invoke() {
        activity.refreshReader()
    }
}
