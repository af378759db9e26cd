package app.userscript

object PayloadSelector : (Payload) -> Any? {
    /**
     * Maps a Payload to its key, which may be null.
     */
    override fun invoke(payload: Payload): Any? = payload.key
}
