package alook.browser

/**
 * A blob-read request that hands its result to a callback.
 */
class BlobResultRequest<T>(
    activity: BaseBrowserActivity,
    var callback: ((T) -> Unit)?
) : BlobFileRequest(activity) {

    override fun clearCallback() {
        callback = null
    }

    /**
     * Delivers the result to the callback.
     * Returns false if the request was already closed or the activity is finishing.
     */
    fun deliverResult(value: T): Boolean {
        // The callback is taken and cleared first so it runs at most once.
        val cb = callback
        callback = null

        val alive = isAlive
        closed = true
        activityRef.get()?.lifecycle?.removeObserver(this)
        contentRef = null
        requestId = 0L

        // The request is closed even when the result is dropped. The callback runs only if the
        // request was alive beforehand.
        if (!alive) return false
        cb?.invoke(value)
        return true
    }
}
