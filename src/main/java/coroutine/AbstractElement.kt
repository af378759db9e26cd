/*
 * Base for a context element that is its own one-entry context: get and minusKey match only its
 * own key, fold visits it once, and plus merges another context into it through ContextPlus.
 */
package coroutine

abstract class AbstractElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        @Suppress("UNCHECKED_CAST")
        if (this.key == key) this as E else null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(initial, this)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (this.key == key) EmptyContext else this

    fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this else context.fold<CoroutineContext>(this, ContextPlus)
}
