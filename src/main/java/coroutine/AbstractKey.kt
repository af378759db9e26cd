/*
 * Key tied to a base key; topKey follows nested AbstractKey bases down to the first key that is
 * not one.
 */
package coroutine

abstract class AbstractKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    val transform: (CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    val topKey: CoroutineContext.Key<*> = if (baseKey is AbstractKey<*, *>) {
        baseKey.topKey
    } else {
        baseKey
    }
}
