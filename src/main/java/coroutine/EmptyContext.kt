/*
 * Context with no elements: get returns null, fold returns initial unchanged, and minusKey returns
 * itself, which callers detect by identity.
 */
package coroutine

import java.io.Serializable

object EmptyContext : CoroutineContext, Serializable {
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
