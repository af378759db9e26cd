/*
 * Fold step used by plus: it removes any element with the same key from the accumulator, then
 * appends the new element. A Job element, when present, stays the outermost node, so get finds it
 * first.
 */
package coroutine

internal object ContextPlus : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        // Fast path to test for emptiness of the accumulator
        val minusKey = acc.minusKey(element.key)
        if (minusKey === EmptyContext) return element
        // Otherwise, check for interceptor
        val interceptor = minusKey[Job]
        return if (interceptor == null)
            CombinedContext(element, minusKey) else {
            val left = minusKey.minusKey(Job)
            if (left === EmptyContext)
                CombinedContext(interceptor, element) else
                CombinedContext(interceptor, CombinedContext(element, left))
        }
    }
}
