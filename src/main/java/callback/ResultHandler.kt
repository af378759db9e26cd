package callback

/** Takes the failure of a background job; search.SearchRunnable's other kind hands it one. */
interface ResultHandler {
    fun onError(exception: Exception)

    /** A failure on its way to [handler]. */
    class ErrorEvent(@JvmField val handler: ResultHandler)
}
