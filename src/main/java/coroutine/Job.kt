package coroutine

/**
 * Coroutine context element that is kept as the outermost element when contexts are combined.
 */
interface Job : CoroutineContext.Element {

    /**
     * Key for [Job] instance in the coroutine context.
     */
    companion object Key : CoroutineContext.Key<Job>
}
