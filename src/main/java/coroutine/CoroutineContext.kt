package coroutine

/**
 * Context for the coroutine. It is an indexed set of [Element] instances.
 * An indexed set is a mix between a set and a map.
 * Every element in this set has a unique [Key].
 */
interface CoroutineContext {
    /**
     * A key of the coroutine context element.
     */
    interface Key<E : Element>

    /**
     * An element of the coroutine context.
     */
    interface Element : CoroutineContext {
        /**
         * A key for this coroutine context element.
         */
        val key: Key<*>

        /**
         * A single element also acts as a one-element context for lookups.
         */
        override operator fun <E : Element> get(key: Key<E>): E?

    }

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns an element with the given [key] or `null` if it is not present.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Returns a context containing elements from this context, but without an element with the specified [key].
     */
    public fun minusKey(key: Key<*>): CoroutineContext
}
